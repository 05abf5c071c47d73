// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the my-location layer behaves.
// In FOLLOWING mode the map centres on each new position.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode == null ? LocationMode.NORMAL : mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    public enum LocationMode {
        /** 普通态：只显示位置 */
        NORMAL,
        /** 跟随态：地图中心跟随位置 */
        FOLLOWING
    }
}
