// Stand-in for the Baidu map SDK's Overlay: something placed on a BaiduMap, kept in the map's
// overlay list until remove() is called.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;
    int zIndex;

    Overlay() {
    }

    /**
     * 从地图上移除，重复调用无影响
     */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    public int getZIndex() {
        return zIndex;
    }
}
