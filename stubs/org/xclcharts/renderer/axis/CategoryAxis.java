// Stand-in for XCL-Charts' CategoryAxis: the horizontal axis carrying the category labels.
package org.xclcharts.renderer.axis;

public class CategoryAxis extends Axis {
}
