// Stand-in for the Baidu map SDK's Polyline: a line overlay. Nothing in the app draws one; the
// type exists for BaiduMap.OnPolylineClickListener and the overlay helper.
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {

    Polyline() {
    }
}
