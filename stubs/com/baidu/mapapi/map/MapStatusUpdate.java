// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's status, made by
// MapStatusUpdateFactory and applied by BaiduMap.setMapStatus / animateMapStatus.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {

    MapStatusUpdate() {
    }

    /**
     * 由当前状态计算新状态
     */
    abstract MapStatus apply(BaiduMap map, MapStatus current);
}
