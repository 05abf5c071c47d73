// Stand-in for XCL-Charts' DountChart: a donut chart. Slices are drawn clockwise from the initial
// angle in proportion to their percentages, over at most totalAngle degrees (so a growing
// totalAngle animates the ring), with a hole of innerRadius (share of the radius) in the inner
// paint's colour. Slice keys are written on the slices unless the label style is HIDE. The
// click-listening and focus options are kept but draw nothing.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public class DountChart extends XChart {

    private List<PieData> dataSource = new ArrayList<PieData>();
    private XEnum.SliceLabelStyle labelStyle = XEnum.SliceLabelStyle.INSIDE;
    private XEnum.LabelSaveType labelSaveType = XEnum.LabelSaveType.NONE;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float innerRadius = 0.6f;
    private float initialAngle;
    private volatile float totalAngle = 360f;
    private float selectedOffset;
    private boolean listenItemClick;
    private boolean showClickedFocus;

    public DountChart() {
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(18);
        innerPaint.setColor(Color.WHITE);
    }

    public void setDataSource(List<PieData> dataSource) {
        this.dataSource = dataSource;
    }

    public void setLabelStyle(XEnum.SliceLabelStyle style) {
        this.labelStyle = style;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    /** 中心空洞的画笔 */
    public Paint getInnerPaint() {
        return innerPaint;
    }

    public void saveLabelsPosition(XEnum.LabelSaveType type) {
        this.labelSaveType = type;
    }

    public void ActiveListenItemClick() {
        listenItemClick = true;
    }

    public void showClikedFocus() {
        showClickedFocus = true;
    }

    /** 空洞半径占半径的比例 */
    public void setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
    }

    public void setInitialAngle(float initialAngle) {
        this.initialAngle = initialAngle;
    }

    /**
     * The offset is stored but renderPlot never reads it, so slices built with selected true stay
     * in place; in XCL-Charts a selected slice is pushed out from the centre by this distance.
     */
    public void setSelectedOffset(float selectedOffset) {
        this.selectedOffset = selectedOffset;
    }

    /** 绘制的最大角度 */
    public void setTotalAngle(float totalAngle) {
        this.totalAngle = totalAngle;
    }

    @Override
    protected void renderPlot(Canvas canvas, RectF plot) {
        List<PieData> slices = dataSource == null ? new ArrayList<PieData>() : new ArrayList<PieData>(dataSource);
        float radius = Math.min(plot.width(), plot.height()) / 2;
        if (radius <= 0 || slices.isEmpty()) {
            return;
        }
        float cx = plot.centerX();
        float cy = plot.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        double sum = 0;
        for (PieData slice : slices) {
            sum += Math.max(0, slice.getPercentage());
        }
        if (sum <= 0) {
            return;
        }
        // 按 360 度换算，最多画到 totalAngle
        float start = initialAngle;
        float drawn = 0;
        float limit = Math.min(360f, totalAngle);
        List<float[]> labelAngles = new ArrayList<float[]>();
        for (PieData slice : slices) {
            float sweep = (float) (Math.max(0, slice.getPercentage()) / sum * 360);
            sweep = Math.min(sweep, limit - drawn);
            if (sweep <= 0) {
                break;
            }
            slicePaint.setColor(slice.getSliceColor());
            canvas.drawArc(oval, start, sweep, true, slicePaint);
            labelAngles.add(new float[]{start + sweep / 2});
            start += sweep;
            drawn += sweep;
        }
        canvas.drawCircle(cx, cy, radius * innerRadius, innerPaint);

        if (labelStyle != XEnum.SliceLabelStyle.HIDE) {
            float labelRadius = radius * (1 + innerRadius) / 2;
            for (int i = 0; i < labelAngles.size(); i++) {
                double a = Math.toRadians(labelAngles.get(i)[0]);
                // Writes the slice's key; in XCL-Charts the key names the legend entry and the
                // PieData label is the text drawn on the slice, so getLabel() goes unused here.
                canvas.drawText(String.valueOf(slices.get(i).getKey()),
                        (float) (cx + labelRadius * Math.cos(a)), (float) (cy + labelRadius * Math.sin(a)), labelPaint);
            }
        }
    }
}
