// Stand-in for XCL-Charts' XEnum: the option values the charts here take.
package org.xclcharts.renderer;

public class XEnum {

    /** 饼图标签位置 */
    public enum SliceLabelStyle {
        INSIDE, HIDE
    }

    /** 是否保存标签位置 */
    public enum LabelSaveType {
        NONE, ALL
    }

    /** 折线上点的样式 */
    public enum DotStyle {
        DOT, RING, HIDE
    }

    /** 折线样式：直线连接 */
    public enum CrurveLineStyle {
        BEELINE
    }

    /** 图例位置 */
    public enum VerticalAlign {
        TOP, BOTTOM
    }
}
