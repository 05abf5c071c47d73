// Stand-in for XCL-Charts' PlotLegend: whether a chart shows its legend (series names with their
// colours) and whether above or below the plot.
package org.xclcharts.renderer.plot;

import org.xclcharts.renderer.XEnum;

public class PlotLegend {

    private boolean show = true;
    private XEnum.VerticalAlign verticalAlign = XEnum.VerticalAlign.TOP;

    public void show() {
        show = true;
    }

    public void hide() {
        show = false;
    }

    public boolean isShow() {
        return show;
    }

    public void setVerticalAlign(XEnum.VerticalAlign align) {
        this.verticalAlign = align;
    }

    public XEnum.VerticalAlign getVerticalAlign() {
        return verticalAlign;
    }
}
