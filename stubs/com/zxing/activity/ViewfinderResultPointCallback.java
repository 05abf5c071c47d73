// Stand-in for the capture framework's ViewfinderResultPointCallback: passes the possible result
// points the zxing decoder finds to a ViewfinderView.
package com.zxing.activity;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback {

    private final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        if (viewfinderView != null) {
            viewfinderView.addPossibleResultPoint(point);
        }
    }
}
