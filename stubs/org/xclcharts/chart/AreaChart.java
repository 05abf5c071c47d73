// Stand-in for XCL-Charts' AreaChart: a line chart with the area under each line filled. It draws
// the data axis (0..axisMax every axisSteps, with formatted labels), optional horizontal grid
// lines, the category labels spread evenly along the bottom (a label may hold line breaks), each
// series as filled area, straight line and dots, and the legend. The points' positions are kept
// at each render, so getPositionRecord(x, y) can tell which point a touch hit.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.event.click.PointPosition;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.axis.CategoryAxis;
import org.xclcharts.renderer.axis.DataAxis;
import org.xclcharts.renderer.plot.PlotGrid;

import java.util.ArrayList;
import java.util.List;

public class AreaChart extends XChart {

    private static final float DOT_RADIUS = 5f;
    private static final float TEXT_SIZE = 20f;

    private List<String> categories = new ArrayList<String>();
    private List<AreaData> dataSource = new ArrayList<AreaData>();
    /**
     * The curve style is stored but never read in this stub: lines are always drawn straight,
     * whereas XCL-Charts draws a Bézier curve for BEZIERCURVE.
     */
    private XEnum.CrurveLineStyle curveLineStyle = XEnum.CrurveLineStyle.BEELINE;
    private final DataAxis dataAxis = new DataAxis();
    private final CategoryAxis categoryAxis = new CategoryAxis();
    private final PlotGrid plotGrid = new PlotGrid();
    private int areaAlpha = 100;
    /**
     * In this stub the formatter only shapes the value text that getPositionRecord returns; no
     * item labels are drawn on the points, which XCL-Charts does when a series' labels are set
     * visible.
     */
    private IFormatterDoubleCallBack itemLabelFormatter;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 上次绘制时各点的位置 */
    private final List<float[]> pointRecords = new ArrayList<float[]>();

    public AreaChart() {
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(TEXT_SIZE);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(2);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(1);
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setDataSource(List<AreaData> dataSource) {
        this.dataSource = dataSource;
    }

    public void setCrurveLineStyle(XEnum.CrurveLineStyle style) {
        this.curveLineStyle = style;
    }

    public DataAxis getDataAxis() {
        return dataAxis;
    }

    public CategoryAxis getCategoryAxis() {
        return categoryAxis;
    }

    public PlotGrid getPlotGrid() {
        return plotGrid;
    }

    /** 面积填充的透明度 0-255 */
    public void setAreaAlpha(int alpha) {
        this.areaAlpha = Math.max(0, Math.min(255, alpha));
    }

    public void setItemLabelFormatter(IFormatterDoubleCallBack formatter) {
        this.itemLabelFormatter = formatter;
    }

    /**
     * The point drawn nearest to (x, y) within a finger's reach, or null.
     */
    public PointPosition getPositionRecord(float x, float y) {
        float px = x - translateX;
        float py = y - translateY;
        float reach = Math.max(DOT_RADIUS * 4, 30f);
        float[] best = null;
        double bestDistance = Double.MAX_VALUE;
        synchronized (pointRecords) {
            for (float[] record : pointRecords) {
                double d = Math.hypot(record[2] - px, record[3] - py);
                if (d <= reach && d < bestDistance) {
                    bestDistance = d;
                    best = record;
                }
            }
        }
        if (best == null) {
            return null;
        }
        int series = (int) best[0];
        int index = (int) best[1];
        Double value = dataSource.get(series).getLinePoint().get(index);
        String category = index < categories.size() ? categories.get(index).trim() : "";
        return new PointPosition(series, index, "(" + category + ", " + formatValue(value) + ")");
    }

    private String formatValue(Double value) {
        return itemLabelFormatter == null ? String.valueOf(value) : itemLabelFormatter.doubleFormatter(value);
    }

    @Override
    protected void renderPlot(Canvas canvas, RectF plot) {
        // The data axis always starts at zero here; any axis minimum set on the DataAxis is not
        // read, unlike XCL-Charts, and valueToY clamps every value into 0..max.
        double max = dataAxis.getAxisMax();
        double steps = dataAxis.getAxisSteps();
        if (plot.width() <= 0 || plot.height() <= 0 || max <= 0) {
            return;
        }

        // 数据轴刻度、标签与网格
        textPaint.setTextAlign(Paint.Align.RIGHT);
        if (steps > 0) {
            for (int i = 0; i * steps <= max + 1e-9; i++) {
                double value = i * steps;
                float y = valueToY(value, max, plot);
                if (plotGrid.isShowHorizontalLines()) {
                    canvas.drawLine(plot.left, y, plot.right, y, gridPaint);
                }
                if (dataAxis.isShowTickMarks()) {
                    canvas.drawLine(plot.left - 8, y, plot.left, y, axisPaint);
                }
                canvas.drawText(dataAxis.getFormatterLabel(value), plot.left - 10, y + TEXT_SIZE / 3, textPaint);
            }
        }
        if (dataAxis.isShowAxisLine()) {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, axisPaint);
        }

        // 分类轴
        List<String> cats = new ArrayList<String>(categories);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < cats.size(); i++) {
            float x = indexToX(i, cats.size(), plot);
            if (categoryAxis.isShowTickMarks()) {
                canvas.drawLine(x, plot.bottom, x, plot.bottom + 8, axisPaint);
            }
            float y = plot.bottom + TEXT_SIZE + 4;
            for (String line : String.valueOf(cats.get(i)).split("\n")) {
                String text = line.replace("\r", "");
                if (text.length() > 0) {
                    canvas.drawText(text, x, y, textPaint);
                }
                y += TEXT_SIZE + 2;
            }
        }
        if (categoryAxis.isShowAxisLine()) {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, axisPaint);
        }

        // 数据系列
        List<AreaData> series = dataSource == null ? new ArrayList<AreaData>() : new ArrayList<AreaData>(dataSource);
        List<float[]> records = new ArrayList<float[]>();
        for (int s = 0; s < series.size(); s++) {
            AreaData data = series.get(s);
            List<Double> values = new ArrayList<Double>(data.getLinePoint());
            int n = values.size();
            if (n == 0) {
                continue;
            }
            float[][] points = new float[n][2];
            for (int i = 0; i < n; i++) {
                Double v = values.get(i);
                points[i][0] = indexToX(i, n, plot);
                points[i][1] = valueToY(v == null ? 0 : v, max, plot);
                records.add(new float[]{s, i, points[i][0], points[i][1]});
            }

            Path area = new Path();
            area.moveTo(points[0][0], plot.bottom);
            for (float[] p : points) {
                area.lineTo(p[0], p[1]);
            }
            area.lineTo(points[n - 1][0], plot.bottom);
            area.close();
            if (data.getApplayGradient()) {
                fillPaint.setShader(new LinearGradient(0, plot.top, 0, plot.bottom,
                        data.getAreaEndColor(), data.getAreaBeginColor(), Shader.TileMode.CLAMP));
            } else {
                fillPaint.setShader(null);
                fillPaint.setColor(data.getAreaFillColor());
            }
            fillPaint.setAlpha(areaAlpha);
            canvas.drawPath(area, fillPaint);

            Path line = new Path();
            line.moveTo(points[0][0], points[0][1]);
            for (int i = 1; i < n; i++) {
                line.lineTo(points[i][0], points[i][1]);
            }
            canvas.drawPath(line, data.getLinePaint());

            // Every dot style other than RING and HIDE is drawn as a plain filled circle in this
            // stub, while XCL-Charts draws its other styles, such as triangles and rectangles, as
            // those shapes.
            if (data.getDotStyle() != XEnum.DotStyle.HIDE) {
                Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                for (float[] p : points) {
                    if (data.getDotStyle() == XEnum.DotStyle.RING) {
                        dotPaint.setStyle(Paint.Style.FILL);
                        dotPaint.setColor(data.getLineColor());
                        canvas.drawCircle(p[0], p[1], DOT_RADIUS, dotPaint);
                        dotPaint.setColor(data.getDotColor());
                        canvas.drawCircle(p[0], p[1], DOT_RADIUS / 2, dotPaint);
                    } else {
                        dotPaint.setColor(data.getDotColor());
                        canvas.drawCircle(p[0], p[1], DOT_RADIUS, dotPaint);
                    }
                }
            }
        }
        synchronized (pointRecords) {
            pointRecords.clear();
            pointRecords.addAll(records);
        }

        if (getPlotLegend().isShow()) {
            renderLegend(canvas, series);
        }
    }

    private void renderLegend(Canvas canvas, List<AreaData> series) {
        float gap = 20;
        float mark = 30;
        textPaint.setTextAlign(Paint.Align.LEFT);
        float total = 0;
        for (AreaData data : series) {
            total += mark + 6 + textPaint.measureText(String.valueOf(data.getLineKey())) + gap;
        }
        float x = (width - total + gap) / 2;
        float y = getPlotLegend().getVerticalAlign() == XEnum.VerticalAlign.BOTTOM
                ? height - TEXT_SIZE / 2 : TEXT_SIZE;
        for (AreaData data : series) {
            Paint markPaint = new Paint(data.getLinePaint());
            markPaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(x, y - TEXT_SIZE / 3, x + mark, y - TEXT_SIZE / 3, markPaint);
            x += mark + 6;
            String key = String.valueOf(data.getLineKey());
            canvas.drawText(key, x, y, textPaint);
            x += textPaint.measureText(key) + gap;
        }
    }

    private static float indexToX(int index, int count, RectF plot) {
        if (count <= 1) {
            return plot.centerX();
        }
        return plot.left + plot.width() * index / (count - 1);
    }

    private static float valueToY(double value, double max, RectF plot) {
        double ratio = Math.max(0, Math.min(1, value / max));
        return (float) (plot.bottom - plot.height() * ratio);
    }
}
