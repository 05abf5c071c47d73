// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: builds the status changes the app uses
// (a new status, a zoom level, fitting a box of points into the view).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                if (status == null) {
                    return current;
                }
                LatLng target = status.target != null ? status.target : current.target;
                float zoom = Float.isNaN(status.zoom) ? current.zoom : status.zoom;
                return new MapStatus(target, zoom);
            }
        };
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                return new MapStatus(current.target, zoom);
            }
        };
    }

    /**
     * Centres the box and picks the largest zoom at which it fits in width x height pixels.
     */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                if (bounds == null) {
                    return current;
                }
                LatLng center = bounds.getCenter();
                if (width <= 0 || height <= 0) {
                    return new MapStatus(center, current.zoom);
                }
                return new MapStatus(center, map.zoomToFit(bounds, width, height));
            }
        };
    }

    /**
     * 按地图视图大小适配
     */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                return newLatLngBounds(bounds, map.getViewWidth(), map.getViewHeight()).apply(map, current);
            }
        };
    }
}
