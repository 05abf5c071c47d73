// Stand-in for the Baidu map demo helper's Cluster: the items a ClusterManager merged into one
// marker, and where that marker stands (the items' mean position).
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Cluster<T extends ClusterItem> {

    private final List<T> items = new ArrayList<T>();

    Cluster() {
    }

    void add(T item) {
        items.add(item);
    }

    public LatLng getPosition() {
        double lat = 0;
        double lng = 0;
        for (T item : items) {
            lat += item.getPosition().latitude;
            lng += item.getPosition().longitude;
        }
        return new LatLng(lat / items.size(), lng / items.size());
    }

    /**
     * The items in the order they were added to the manager (a List).
     */
    public Collection<T> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }
}
