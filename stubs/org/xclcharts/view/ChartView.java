// Stand-in for XCL-Charts' ChartView: a View whose onDraw calls render(Canvas). bindTouch links
// a chart to the view so that dragging pans the drawing; restTouchBind puts it back in place.
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.xclcharts.renderer.XChart;

public abstract class ChartView extends View {

    private XChart boundChart;
    private float panX;
    private float panY;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 绘制图表 */
    public abstract void render(Canvas canvas);

    public void bindTouch(View view, XChart chart) {
        this.boundChart = chart;
    }

    /** 取消平移，图表回到原位 */
    public void restTouchBind() {
        panX = 0;
        panY = 0;
        if (boundChart != null) {
            boundChart.setTranslate(0, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (boundChart == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    panX += event.getX() - lastX;
                    panY += event.getY() - lastY;
                    boundChart.setTranslate(panX, panY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                dragging = false;
                break;
        }
        return true;
    }
}
