// Stand-in for XCL-Charts' PieData: one slice of a pie or donut chart (key, label, share in
// percent, colour, and whether it is marked selected).
package org.xclcharts.chart;

public class PieData {

    private final String key;
    private final String label;
    private final double percentage;
    private final int sliceColor;
    private final boolean selected;

    public PieData(String key, String label, double percentage, int sliceColor, boolean selected) {
        this.key = key;
        this.label = label;
        this.percentage = percentage;
        this.sliceColor = sliceColor;
        this.selected = selected;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public double getPercentage() {
        return percentage;
    }

    public int getSliceColor() {
        return sliceColor;
    }

    public boolean getSelected() {
        return selected;
    }
}
