// Stand-in for XCL-Charts' PlotGrid: whether a chart draws horizontal grid lines at the data
// axis steps.
package org.xclcharts.renderer.plot;

public class PlotGrid {

    private boolean horizontalLines;

    public void showHorizontalLines() {
        horizontalLines = true;
    }

    public boolean isShowHorizontalLines() {
        return horizontalLines;
    }
}
