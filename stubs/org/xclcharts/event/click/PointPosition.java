// Stand-in for XCL-Charts' PointPosition: which plotted point a touch hit (series index and point
// index in that series), with a text describing the point.
package org.xclcharts.event.click;

public class PointPosition {

    private final int dataID;
    private final int dataChildID;
    private final String pointInfo;

    public PointPosition(int dataID, int dataChildID, String pointInfo) {
        this.dataID = dataID;
        this.dataChildID = dataChildID;
        this.pointInfo = pointInfo;
    }

    /** 数据系列序号 */
    public int getDataID() {
        return dataID;
    }

    /** 系列中的点序号 */
    public int getDataChildID() {
        return dataChildID;
    }

    public String getPointInfo() {
        return pointInfo;
    }
}
