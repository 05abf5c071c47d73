// Stand-in for XCL-Charts' chart base XChart: the chart's size (setChartRange), its padding around
// the plot area, its background, its legend and how far it is panned (setTranslate, set by
// ChartView). render(Canvas) paints the background and then the plot, shifted by the pan.
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.plot.PlotLegend;

public abstract class XChart {

    protected float width;
    protected float height;
    protected float paddingLeft;
    protected float paddingTop;
    protected float paddingRight;
    protected float paddingBottom;
    protected float translateX;
    protected float translateY;
    private boolean applyBackgroundColor;
    private final Paint backgroundPaint = new Paint();
    private final PlotLegend plotLegend = new PlotLegend();

    protected XChart() {
        backgroundPaint.setColor(Color.WHITE);
    }

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    /** 背景色只在开启后绘制 */
    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    /** 平移量（像素） */
    public void setTranslate(float x, float y) {
        this.translateX = x;
        this.translateY = y;
    }

    public PlotLegend getPlotLegend() {
        return plotLegend;
    }

    /** 绘图区：图表范围减去内边距 */
    protected RectF getPlotArea() {
        return new RectF(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
    }

    public boolean render(Canvas canvas) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        canvas.save();
        canvas.translate(translateX, translateY);
        if (applyBackgroundColor) {
            canvas.drawRect(0, 0, width, height, backgroundPaint);
        }
        renderPlot(canvas, getPlotArea());
        canvas.restore();
        return true;
    }

    protected abstract void renderPlot(Canvas canvas, RectF plotArea);
}
