// Stand-in for XCL-Charts' AreaData: one series of an area chart: its key (legend name), values,
// line and dot colours, area colour (or a vertical gradient from the end colour at the line to the
// begin colour at the base) and dot style.
package org.xclcharts.chart;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

import java.util.List;

public class AreaData {

    private final String key;
    private final List<Double> linePoint;
    private final int dotColor;
    private final int areaFillColor;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private XEnum.DotStyle dotStyle = XEnum.DotStyle.DOT;
    private boolean applyGradient;
    private int areaBeginColor;
    private int areaEndColor;

    public AreaData(String key, List<Double> dataSeries, int lineColor, int dotColor, int areaFillColor) {
        this.key = key;
        this.linePoint = dataSeries;
        this.dotColor = dotColor;
        this.areaFillColor = areaFillColor;
        this.areaBeginColor = areaFillColor;
        this.areaEndColor = areaFillColor;
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
    }

    public String getLineKey() {
        return key;
    }

    /** 图例文字：同 key */
    public String getLabel() {
        return key;
    }

    public List<Double> getLinePoint() {
        return linePoint;
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public int getLineColor() {
        return linePaint.getColor();
    }

    public int getDotColor() {
        return dotColor;
    }

    public int getAreaFillColor() {
        return areaFillColor;
    }

    public void setDotStyle(XEnum.DotStyle style) {
        this.dotStyle = style;
    }

    public XEnum.DotStyle getDotStyle() {
        return dotStyle;
    }

    /** (sic) 是否使用渐变填充 */
    public void setApplayGradient(boolean apply) {
        this.applyGradient = apply;
    }

    public boolean getApplayGradient() {
        return applyGradient;
    }

    public void setAreaBeginColor(int color) {
        this.areaBeginColor = color;
    }

    public int getAreaBeginColor() {
        return areaBeginColor;
    }

    public void setAreaEndColor(int color) {
        this.areaEndColor = color;
    }

    public int getAreaEndColor() {
        return areaEndColor;
    }
}
