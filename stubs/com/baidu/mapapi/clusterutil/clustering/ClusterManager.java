// Stand-in for the Baidu map demo helper's ClusterManager (clusterutil sources that apps copy in):
// holds the items, and cluster() shows them on the BaiduMap as markers, merging items that fall in
// the same 80 dp grid cell at the current zoom into one cluster marker. It is the map's marker-click
// and status-change listener: a click on a cluster marker goes to OnClusterClickListener, on a
// single item's marker to OnClusterItemClickListener, and the first status change after it was
// set as listener, and every zoom change, (re-)clusters.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    private static final float CELL_DP = 80f;

    private final Context context;
    private final BaiduMap map;
    private final List<T> items = new ArrayList<T>();
    private final Map<Marker, Cluster<T>> markers = new IdentityHashMap<Marker, Cluster<T>>();
    private float clusteredZoom = Float.NaN;

    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;

    public ClusterManager(Context context, BaiduMap map) {
        this.context = context;
        this.map = map;
    }

    public void addItems(Collection<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Replaces the markers this manager put on the map with markers for the current items.
     */
    public void cluster() {
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();

        MapStatus status = map.getMapStatus();
        clusteredZoom = status.zoom;
        double cell = CELL_DP * context.getResources().getDisplayMetrics().density;
        double world = 256 * context.getResources().getDisplayMetrics().density * Math.pow(2, status.zoom);

        Map<String, Cluster<T>> cells = new LinkedHashMap<String, Cluster<T>>();
        for (T item : items) {
            LatLng p = item.getPosition();
            double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, p.latitude))));
            double x = (p.longitude + 180) / 360 * world;
            double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
            String key = (long) Math.floor(x / cell) + ":" + (long) Math.floor(y / cell);
            Cluster<T> cluster = cells.get(key);
            if (cluster == null) {
                cluster = new Cluster<T>();
                cells.put(key, cluster);
            }
            cluster.add(item);
        }

        for (Cluster<T> cluster : cells.values()) {
            MarkerOptions options;
            if (cluster.getSize() == 1) {
                T item = cluster.getItems().iterator().next();
                options = new MarkerOptions().position(item.getPosition()).icon(item.getBitmapDescriptor());
            } else {
                options = new MarkerOptions().position(cluster.getPosition());
            }
            Overlay overlay = map.addOverlay(options);
            markers.put((Marker) overlay, cluster);
        }
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        this.clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = markers.get(marker);
        if (cluster == null) {
            return false;
        }
        if (cluster.getSize() > 1) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        return itemClickListener != null && itemClickListener.onClusterItemClick(cluster.getItems().iterator().next());
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // 首次或缩放级别变化时（重新）聚合
        if (Float.isNaN(clusteredZoom) || status.zoom != clusteredZoom) {
            cluster();
        }
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }
}
