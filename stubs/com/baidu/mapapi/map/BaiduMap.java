// Stand-in for the Baidu map SDK's BaiduMap, the controller of one MapView. Nothing is drawn: it
// keeps the map status (target, zoom), the overlays added (read back with getOverlays()), the
// my-location data and the listeners, and it turns touches on the MapView into the SDK's
// callbacks (drag pans the map; a tap hits the nearest marker or reports a map click), using a
// Web Mercator projection of the view. The map counts as loaded at the view's first layout.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;
    /** 默认中心：北京 */
    private static final LatLng DEFAULT_TARGET = new LatLng(39.914935, 116.403119);
    private static final float DEFAULT_ZOOM = 12f;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(DEFAULT_TARGET, DEFAULT_ZOOM);
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration =
            new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);

    private boolean loaded;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener touchListener;

    // 触摸状态
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    // ------------------------------------------------------------------ status

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        changeStatus(update.apply(this, status));
    }

    /**
     * No animation here: the new status is set at once.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    /**
     * Each change fires start, change and finish one after another in the same call, so every
     * single drag move gives a full set of three. The real SDK calls start when a gesture or
     * animation begins and finish when it ends.
     */
    private void changeStatus(MapStatus next) {
        MapStatus old = status;
        LatLng target = next.target != null ? next.target : old.target;
        float zoom = Float.isNaN(next.zoom) ? old.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        status = new MapStatus(target, zoom);
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(old);
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    // ------------------------------------------------------------------ overlays

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /**
     * The overlays now on the map, in the order they were added.
     */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
    }

    /**
     * Removes every overlay from the map.
     */
    public void clear() {
        overlays.clear();
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    // ------------------------------------------------------------------ my location

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        this.locationData = data;
        followLocation();
    }

    /**
     * (sic) the SDK's own spelling.
     */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        if (configuration != null) {
            this.locationConfiguration = configuration;
            followLocation();
        }
    }

    private void followLocation() {
        if (myLocationEnabled && locationData != null
                && locationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            changeStatus(new MapStatus(new LatLng(locationData.latitude, locationData.longitude), status.zoom));
        }
    }

    // ------------------------------------------------------------------ listeners

    /**
     * The callback runs once the map has loaded (the MapView's first layout); set after that, it
     * runs at once (posted).
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.loadedCallback = callback;
        if (loaded && callback != null) {
            postLoaded(callback);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.touchListener = listener;
    }

    // ------------------------------------------------------------------ view side

    void onViewLaidOut() {
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                postLoaded(loadedCallback);
            }
        }
    }

    private void postLoaded(final OnMapLoadedCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    int getViewWidth() {
        return mapView.getWidth();
    }

    int getViewHeight() {
        return mapView.getHeight();
    }

    /**
     * Touches on the map surface: the touch listener sees every event, a drag pans the map, and a
     * tap goes to the marker under it or else to the map click listener.
     */
    boolean handleTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        int slop = ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    double[] center = project(status.target, status.zoom);
                    double cx = center[0] - (event.getX() - lastX);
                    double cy = center[1] - (event.getY() - lastY);
                    changeStatus(new MapStatus(unproject(cx, cy, status.zoom), status.zoom));
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tap(event.getX(), event.getY());
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The hit test uses a fixed 24 dp circle around a point shifted by the marker's vertical
     * anchor, not the drawn icon's bounds as in the real SDK. For example, with anchorY 1 and
     * density 2, the point checked is 48 px above the marker's position.
     */
    private void tap(float x, float y) {
        float radius = 24 * mapView.getResources().getDisplayMetrics().density;
        Marker hit = null;
        double best = Double.MAX_VALUE;
        for (Overlay overlay : overlays) {
            if (!(overlay instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlay;
            float[] p = toScreen(marker.getPosition());
            // 图标以锚点对齐，取图标中心判断
            double d = Math.hypot(p[0] - x, p[1] - radius * (marker.getAnchorY() - 0.5f) * 2 - y);
            if (d <= radius && (hit == null || marker.getZIndex() > hit.getZIndex()
                    || (marker.getZIndex() == hit.getZIndex() && d < best))) {
                best = d;
                hit = marker;
            }
        }
        if (hit != null && markerClickListener != null) {
            markerClickListener.onMarkerClick(hit);
        } else if (hit == null && mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    // ------------------------------------------------------------------ projection

    private double worldSize(float zoom) {
        return 256 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private double[] project(LatLng point, float zoom) {
        double size = worldSize(zoom);
        double lat = Math.max(-85.05112878, Math.min(85.05112878, point.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double x = (point.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    private LatLng unproject(double x, double y, float zoom) {
        double size = worldSize(zoom);
        double lng = x / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    /**
     * 经纬度转视图坐标（像素）
     */
    float[] toScreen(LatLng point) {
        double[] c = project(status.target, status.zoom);
        double[] p = project(point, status.zoom);
        return new float[]{(float) (p[0] - c[0] + getViewWidth() / 2.0), (float) (p[1] - c[1] + getViewHeight() / 2.0)};
    }

    /**
     * 视图坐标转经纬度
     */
    LatLng fromScreen(float x, float y) {
        double[] c = project(status.target, status.zoom);
        return unproject(c[0] + x - getViewWidth() / 2.0, c[1] + y - getViewHeight() / 2.0, status.zoom);
    }

    /**
     * The largest zoom at which the box fits in width x height pixels.
     */
    float zoomToFit(LatLngBounds bounds, int width, int height) {
        double[] ne = project(bounds.northeast, 0);
        double[] sw = project(bounds.southwest, 0);
        double dx = Math.abs(ne[0] - sw[0]);
        double dy = Math.abs(ne[1] - sw[1]);
        double zoom = MAX_ZOOM;
        if (dx > 0) {
            zoom = Math.min(zoom, Math.log(width / dx) / Math.log(2));
        }
        if (dy > 0) {
            zoom = Math.min(zoom, Math.log(height / dy) / Math.log(2));
        }
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    // ------------------------------------------------------------------ interfaces

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        /**
         * This stub never calls this method, because it has no base-map places; the real SDK calls
         * it when a labelled place is tapped.
         */
        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }
}
