// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image, kept as a drawable resource
// id or as a bitmap snapshot of a view. The map stand-in draws nothing, so it is only held.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /**
     * 由 View 生成的图片，资源图片时为 null
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
