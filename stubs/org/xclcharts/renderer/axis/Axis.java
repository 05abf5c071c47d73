// Stand-in for XCL-Charts' axis base: whether the axis line and its tick marks are drawn.
package org.xclcharts.renderer.axis;

public class Axis {

    private boolean showAxisLine = true;
    private boolean showTickMarks = true;

    public void hideAxisLine() {
        showAxisLine = false;
    }

    public void hideTickMarks() {
        showTickMarks = false;
    }

    public boolean isShowAxisLine() {
        return showAxisLine;
    }

    public boolean isShowTickMarks() {
        return showTickMarks;
    }
}
