// Stand-in for the capture framework's ViewfinderView: over the camera preview it dims everything
// outside a centred square frame, outlines the frame, and marks the possible result points the
// decoder reports (cleared by drawViewfinder()).
package com.zxing.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

public class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possiblePoints = new ArrayList<ResultPoint>();

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void addPossibleResultPoint(ResultPoint point) {
        possiblePoints.add(point);
        postInvalidate();
    }

    /**
     * This stub empties the list of marked possible points. The zxing ViewfinderView instead drops
     * the result bitmap it shows and leaves its points untouched.
     */
    public synchronized void drawViewfinder() {
        possiblePoints.clear();
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int side = Math.min(w, h) * 5 / 8;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        int right = left + side;
        int bottom = top + side;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, w, top, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, w, bottom, paint);
        canvas.drawRect(0, bottom, w, h, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, right, bottom, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        for (ResultPoint point : possiblePoints) {
            canvas.drawCircle(left + point.getX(), top + point.getY(), 6, paint);
        }
    }
}
