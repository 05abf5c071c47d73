// Stand-in for XCL-Charts' IFormatterDoubleCallBack: turns a data point's value into its label.
package org.xclcharts.common;

public interface IFormatterDoubleCallBack {

    String doubleFormatter(Double value);
}
