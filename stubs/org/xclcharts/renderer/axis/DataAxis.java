// Stand-in for XCL-Charts' DataAxis: the vertical value axis from 0 to axisMax, labelled every
// axisSteps, with an optional label formatter (given the value as Double.toString text).
package org.xclcharts.renderer.axis;

import org.xclcharts.common.IFormatterTextCallBack;

public class DataAxis extends Axis {

    private double axisMax = 100;
    private double axisSteps = 10;
    private IFormatterTextCallBack labelFormatter;

    public void setAxisMax(double axisMax) {
        this.axisMax = axisMax;
    }

    public double getAxisMax() {
        return axisMax;
    }

    public void setAxisSteps(double axisSteps) {
        this.axisSteps = axisSteps;
    }

    public double getAxisSteps() {
        return axisSteps;
    }

    public void setLabelFormatter(IFormatterTextCallBack formatter) {
        this.labelFormatter = formatter;
    }

    /** 刻度标签文字 */
    public String getFormatterLabel(double value) {
        String text = Double.toString(value);
        return labelFormatter == null ? text : labelFormatter.textFormatter(text);
    }
}
