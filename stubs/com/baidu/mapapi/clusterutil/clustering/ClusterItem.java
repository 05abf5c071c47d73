// Stand-in for the Baidu map demo helper's ClusterItem (clusterutil sources that apps copy in): one
// point that a ClusterManager may merge with its neighbours.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();

    /**
     * 单独显示时的标注图标
     */
    BitmapDescriptor getBitmapDescriptor();
}
