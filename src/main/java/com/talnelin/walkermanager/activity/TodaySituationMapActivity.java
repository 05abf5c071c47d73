/*
 * Shows the couriers passed in through the launching intent as clustered markers on a Baidu map,
 * next to the device's own position. initViews reads the organisation code and the courier list.
 * initData builds the map and starts a LocationClient whose listener feeds both the location layer
 * and LocationHelper, then calls addCourierMarkers when couriers were supplied. addCourierMarkers
 * centres the map, creates the ClusterManager and wires cluster, item, map-click and touch
 * handlers, which rebuild the markers through clearAndRecluster. Tapping a cluster lists its
 * couriers in a bottom list, and tapping one courier shows its reverse-geocoded address and its
 * distance from the saved device location in a bottom panel.
 */
package com.talnelin.walkermanager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.manage.resp.CourierResp;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DensityUtils;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.SituationMapAdapter;
import com.talnelin.walkermanager.data.ValueBean;
import com.talnelin.walkermanager.device.LocationHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 今日快递员分布地图
 */
public class TodaySituationMapActivity extends FBaseActivity implements BaiduMap.OnMapLoadedCallback, OnGetGeoCoderResultListener {

    /**
     * Registered with locationClient in initData and unregistered in onDestroy; besides drawing
     * the location dot it saves each fix to LocationHelper.
     */
    public LocationListener locationListener = new LocationListener();
    /**
     * Cleared by the first location fix, so only that fix animates the map to the device position
     * at zoom 15; later fixes just move the location dot.
     */
    boolean isFirstLocation = true;// 是否首次定位
    private LocationClient locationClient;
    /**
     * Stays null unless addCourierMarkers finds a courier with both coordinates;
     * refreshZoomControls checks it before reclustering.
     */
    private ClusterManager<CourierClusterItem> clusterManager;
    private MapView mapView;
    private BaiduMap baiduMap;
    private GeoCoder geoCoder = null; // 地理解析
    /**
     * Re-read from the map before each zoom button step, so a step is always relative to the level
     * shown at that moment.
     */
    private float currentZoom;// 当前地图放大级别
    /**
     * Zoom level captured on touch down and compared on touch up to detect a pinch zoom.
     */
    private float lastZoom;// 上次地图放大级别
    /**
     * Replaced in initViews by the intent extra, which may be null; each courier's position in
     * this list becomes the index of its cluster item.
     */
    private List<CourierResp> courierList = new ArrayList<CourierResp>();
    private String orgCode = null;

    /**
     * Overwritten by loadClusterItems for every courier it adds, so after a load it holds the icon
     * of the last courier processed.
     */
    private BitmapDescriptor takeIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_take);
    /**
     * Bitmap snapshot of overlayView, rebuilt on each cluster tap for the count marker.
     */
    BitmapDescriptor clusterIcon;
    private BitmapDescriptor myLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_myposition);

    private TextView titleView;
    private ImageButton titleRightButton;
    private ImageView locateButton;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private RelativeLayout bottomLayout;
    private TextView addressView;
    private TextView distanceView;
    private RelativeLayout detailListLayout;
    private RelativeLayout mapControlLayout;
    private ListView detailListView;
    private ImageView listExpandArrow;
    private LinearLayout detailExpandLayout;
    private View headerView;
    private TextView headerNameView;
    private TextView headerCountView;
    private TextView headerEndView;
    private Animation arrowAnimation;

    private SituationMapAdapter adapter;
    /**
     * The single count marker added on a cluster tap; every recluster path removes it first, so at
     * most one stays on the map.
     */
    private Overlay markerOverlay;

    /**
     * Inflated once by updateClusterCountIcon and reused; its count text is rewritten before each
     * snapshot.
     */
    private View overlayView;
    private LinearLayout overlayLayout;
    private TextView overlayText;

    // 列表是否展开
    private boolean listCollapsed;
    /**
     * Couriers of the last tapped cluster, feeding the bottom list and the expand arrow; cleared
     * before each refill and on a single-courier tap.
     */
    private List<CourierResp> selectedCouriers = new ArrayList<CourierResp>();
    private List<Object> selectedObjects = new ArrayList<Object>();

    /**
     * Shared marker layout for one courier, created once; loadClusterItems rewrites it and takes a
     * bitmap snapshot right after each rewrite, so each marker keeps its own text even though the
     * view is reused.
     */
    private View popupView;
    private TextView popupCodeView;
    private TextView popupNameView;
    private ImageView popupMarkerView;

    /**
     * Inflates popupView on the first call only, then fills code, name and image. Flag 0 picks the
     * pickup image and flag 1 the position image; any other flag leaves the image as it was. A
     * null or empty name shows the generic courier label.
     */
    private void updatePopupView(String courierCode, String courierName, int flag) {
        if (popupView == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.today_situation_map_pup, null);
            popupCodeView = (TextView) popupView.findViewById(R.id.tvCode);
            popupNameView = (TextView) popupView.findViewById(R.id.tvName);
            popupMarkerView = (ImageView) popupView.findViewById(R.id.marker_iv);
        }

        if (!TextUtils.isEmpty(courierName)) {
            popupNameView.setText(courierName);
        } else {
            popupNameView.setText("快递员");
        }

        popupCodeView.setText(courierCode);
        if (flag == 0) {
            popupMarkerView.setImageResource(R.drawable.icon_poi_take);
        } else if (flag == 1) {
            popupMarkerView.setImageResource(R.drawable.icon_map_myposition);
        }

    }

    @Override
    protected void initViews() {
        // 预先创建标注弹出视图
        updatePopupView(null, null, 0);
        // Reads the values initData depends on: orgCode for the title and the courier list that
        // decides whether markers are built.
        Intent intent = getIntent();
        orgCode = intent.getStringExtra("orgCode");
        courierList = (List<CourierResp>) intent.getSerializableExtra("detailList");
        // 在底部列表标头处加入一箭头旋转动画
        arrowAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_arrow);
    }

    /**
     * Builds the screen, map and location client; it uses orgCode, courierList and arrowAnimation,
     * so initViews must have set them first.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_today_situation_map);
        titleView = (TextView) findViewById(R.id.title_center_tv);
        if (!TextUtils.isEmpty(orgCode)) {
            titleView.setText(orgCode + "快递员分布");
        } else {
            titleView.setText("快递员分布");
        }

        titleRightButton = (ImageButton) findViewById(R.id.title_right_ib);
        titleRightButton.setVisibility(View.VISIBLE);
        titleRightButton.setImageResource(R.drawable.icon_today_situation_list);

        detailExpandLayout = (LinearLayout) findViewById(R.id.situation_map_detail_expand_ll);// 快递员列表 展开/收起 按钮
        detailListLayout = (RelativeLayout) findViewById(R.id.situation_map_detail_list_rl);// 快递员列表显示区域RelativeLayout
        listExpandArrow = (ImageView) findViewById(R.id.situation_map_detail_list_expand);// 快递员列表 展开收起 箭头
        listExpandArrow.setAnimation(arrowAnimation);

        detailListView = (ListView) findViewById(R.id.situation_map_detail_list);// 快递员列表 listView
        mapControlLayout = (RelativeLayout) findViewById(R.id.map_detail_mapcontrol_rl);
        // 地图相关控件
        locateButton = (ImageView) findViewById(R.id.detail_maplocation_iv);//定位到当前位置
        zoomInButton = (ImageView) findViewById(R.id.detail_mapzoomin_iv);
        zoomOutButton = (ImageView) findViewById(R.id.detail_mapzoomout_iv);

        bottomLayout = (RelativeLayout) findViewById(R.id.situation_map_bottom_rl);// 底部显示区域RelativeLayout
        distanceView = (TextView) findViewById(R.id.situation_map_bottom_distance_tv);
        addressView = (TextView) findViewById(R.id.situation_map_bottom_address_tv);

        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        // Removes the MapView's child at position 1, which relies on the child order the MapView
        // creates.
        mapView.removeViewAt(1);
        baiduMap = mapView.getMap();// 地图操作对象
        currentZoom = baiduMap.getMapStatus().zoom;// 获取当前放大级别

        baiduMap.setMyLocationEnabled(true);// 开启定位图层
        // 定位初始化
        locationClient = new LocationClient(this.getContext());
        locationClient.registerLocationListener(locationListener); // 注册监听函数

        // Requests address text with each fix, allows GPS and asks for bd09ll coordinates; the
        // address and city end up in the value saved by the listener.
        LocationClientOption option = new LocationClientOption();
        // 设置是否需要地址信息，默认为无地址。
        option.setIsNeedAddress(true);
        // 设置是否打开gps进行定位，默认为false。
        option.setOpenGps(true);
        // 设置百度经纬度坐标系，默认值gcj02
        option.setCoorType("bd09ll"); // bd09ll、bd09、gcj02

        locationClient.setLocOption(option);
        // Starts delivering fixes to locationListener; stopped and unregistered in onDestroy.
        locationClient.start();

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        // Without couriers no cluster manager exists and the map shows only the device position.
        if (null != courierList && courierList.size() > 0) {
            addCourierMarkers();//加入快递员坐标集群
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The list icon in the title bar finishes this activity instead of opening another screen.
        titleRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodaySituationMapActivity.this.finish();
            }
        });
        locateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 定位到手机当前位置
                baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, false, null));
                // 恢复普通定位模式
                baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, null));
            }
        });

        // Lowers the zoom level by one from its current value, e.g. 15 to 14, then updates both
        // buttons at the map's limits and reclusters.
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentZoom = baiduMap.getMapStatus().zoom;
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(currentZoom - 1));
                refreshZoomControls();
            }
        });

        // Raises the zoom level by one, e.g. 15 to 16, then refreshes the buttons and clusters in
        // the same way.
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentZoom = baiduMap.getMapStatus().zoom;
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(currentZoom + 1));
                refreshZoomControls();
            }
        });

        // listCollapsed true means the whole selection is listed; a tap then shows only the first
        // courier, sets the up arrow and shows the map controls. When false, a tap lists every
        // selected courier, sets the down arrow and hides the map controls.
        listExpandArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listCollapsed) {
                    showCourierList(1, selectedCouriers);
                    listCollapsed = false;
                    listExpandArrow.setImageResource(R.drawable.icon_arrow_up);
                    mapControlLayout.setVisibility(View.VISIBLE);
                } else {
                    showCourierList(selectedCouriers.size(), selectedCouriers);
                    listCollapsed = true;
                    listExpandArrow.setImageResource(R.drawable.icon_arrow_down);
                    mapControlLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /***
     * 刷新地图放大缩小按钮，如果达到最大，最小级别设置按钮不可用
     */
    private void refreshZoomControls() {
        // Checks against the map's own limits: at or above the maximum the raising button is
        // disabled, at or below the minimum the lowering button is.
        float currMapLevel = baiduMap.getMapStatus().zoom;
        float maxMapLevel = baiduMap.getMaxZoomLevel();
        float minMapLevel = baiduMap.getMinZoomLevel();
        // 当前级别 达到 最大级别，设置按钮不可用
        if (currMapLevel >= maxMapLevel) {
            zoomOutButton.setEnabled(false);
        } else {
            zoomOutButton.setEnabled(true);
        }

        if (currMapLevel <= minMapLevel) {
            zoomInButton.setEnabled(false);
        } else {
            zoomInButton.setEnabled(true);
        }

        // A zoom step changes which markers group together, so the count marker goes and the items
        // are rebuilt with no selection, which also hides both bottom panels.
        if (markerOverlay != null) {
            markerOverlay.remove();
        }
        if (clusterManager != null) {
            clearAndRecluster(-1);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and unregisters the location client before the map is destroyed, so the listener
        // is no longer called once the map is released.
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
        baiduMap.setMyLocationEnabled(false);
        geoCoder.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The MapView follows the activity lifecycle here; page timing for the statistics service
        // starts now and ends in onPause under the same page name.
        mapView.onResume();
        StatService.onPageStart(this, "快递员-地图");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        StatService.onPageEnd(this, "快递员-地图");
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {

    }

    /**
     * Receives the reverse geocode started in showCourierDetail and fills the address line; an
     * empty address shows "--".
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        String addrss = result.getAddress();
        if (CommonUtils.isEmpty(addrss)) {
            addressView.setText("--");
        } else {
            addressView.setText(addrss);
        }
    }

    /**
     * 定位回调
     */
    public class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // Ignores empty fixes and any fix that arrives while no map view exists.
            if ((location == null) || (TodaySituationMapActivity.this.mapView == null)) {
                return;
            }

            // Saves the fix as strings: first and second values hold latitude and longitude, third
            // the address and fourth the city. showCourierDetail parses the first two back to
            // compute distance.
            ValueBean latlng = new ValueBean();
            latlng.setThirdValue(location.getAddrStr());
            latlng.setFourthValue(location.getCity());

            latlng.setFirstValue(location.getLatitude() + "");
            latlng.setSecondValue(location.getLongitude() + "");
            LocationHelper.getInstance().saveLocation(latlng);

            // Accuracy comes from the fix radius; direction is fixed at 100.
            MyLocationData data = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(
                    location.getLatitude()).longitude(location.getLongitude()).build();

            // 设置定位数据
            baiduMap.setMyLocationData(data);

            // 第一次定位

            if (isFirstLocation) {
                isFirstLocation = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(15.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }


    /**
     * 快递员网点列表 headerView
     */
    @SuppressLint("InflateParams")
    private void showListHeader(int count) {
        // Inflated once and reused, but every call adds it to the list again, so showCourierCount
        // removes any existing header before calling this.
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.header_express_list, null);
            LinearLayout headerLayout = (LinearLayout) headerView.findViewById(R.id.header_ll);
            headerLayout.setPadding(5, 5, 5, 5);
            headerNameView = (TextView) headerView.findViewById(R.id.header_name_tv);
            headerEndView = (TextView) headerView.findViewById(R.id.header_end_tv);
            headerNameView.setTextSize(DensityUtils.dip2px(this, 5));
            headerEndView.setTextSize(DensityUtils.dip2px(this, 5));
            headerCountView = (TextView) headerView.findViewById(R.id.header_count_tv);
            headerCountView.setTextSize(DensityUtils.dip2px(this, 5));
        }
        if (headerNameView != null && headerCountView != null) {
            headerNameView.setText("当前");
            headerCountView.setText("" + count);
            headerEndView.setText("个");
            headerEndView.setVisibility(View.VISIBLE);
        }
        // Added as non-selectable, so tapping the header gives no item click.
        detailListView.addHeaderView(headerView, null, false);
    }

    /**
     * 百度地图 加载完毕事件
     *
     * @see com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback#onMapLoaded()
     */
    @Override
    public void onMapLoaded() {
        // Runs only after addCourierMarkers registered this callback; it replaces the zoom 14
        // status with one that holds only zoom 15.
        initialMapStatus = new MapStatus.Builder().zoom(15).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(initialMapStatus));
    }

    MapStatus initialMapStatus;
    List<CourierClusterItem> clusterItems;

    /**
     * 快递员 坐标集聚
     * 加入 快递员点时，需要进行地图定位，缩放
     */
    private void addCourierMarkers() {

        // Returns without touching the map when there is nothing to plot.
        if (null == courierList || courierList.size() < 1) {
            return;
        }
        LatLng tmpLatLng = null;
        // The first courier with both coordinates becomes the map centre; if none has both, no
        // cluster manager or listeners are set up at all.
        for (CourierResp courier : courierList) {
            // 取第一个有坐标的快递员作为地图中心
            Double couriLat = courier.getLat();
            Double couriLng = courier.getLng();

            if (couriLat != null && couriLng != null) {
                tmpLatLng = new LatLng(couriLat, couriLng);
                break;
            }
        }
        if (tmpLatLng != null) {
            initialMapStatus = new MapStatus.Builder().target(tmpLatLng).zoom(14).build();
            // Re-reads the map object, registers the load callback and animates to zoom 14 on that
            // centre.
            baiduMap = mapView.getMap();
            baiduMap.setOnMapLoadedCallback(this);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(initialMapStatus));

            // Items are loaded at once; the manager then receives map status changes and marker
            // taps, reclustering on map moves and passing taps to the two click listeners below.
            clusterManager = new ClusterManager<CourierClusterItem>(this, baiduMap);
            loadClusterItems(-1);
            baiduMap.setOnMapStatusChangeListener(clusterManager);
            baiduMap.setOnMarkerClickListener(clusterManager);
            clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<CourierClusterItem>() {
                @Override
                public boolean onClusterClick(Cluster<CourierClusterItem> cluster) {
                    //重新聚合 显示所有标记点
                    clearAndRecluster(-1);

                    // Reclustering above first hides both bottom panels. The count text is then
                    // set and sized before fromView snapshots overlayView, so the marker shows
                    // this cluster's size, e.g. 7 for seven couriers.
                    updateClusterCountIcon("" + cluster.getSize());
                    // 设置markerIcon
                    clusterIcon = BitmapDescriptorFactory.fromView(overlayView);
                    if (markerOverlay != null) {
                        markerOverlay.remove();
                    }
                    LatLng ll = cluster.getPosition();
                    // Anchored at its bottom centre on the cluster position, with zIndex 9.
                    MarkerOptions options = new MarkerOptions().position(ll).anchor(0.5f, 1).icon(clusterIcon).zIndex(9);
                    markerOverlay = baiduMap.addOverlay(options);

                    // 在 聚合点位底部显示 快递员列表
                    List<CourierClusterItem> items = (List<CourierClusterItem>) cluster.getItems();
                    // Drops the previous selection and copies every courier of this cluster, so
                    // the expand arrow works over this cluster only.
                    if (selectedCouriers != null && selectedCouriers.size() > 0) {
                        selectedCouriers.clear();
                    }
                    for (CourierClusterItem item : items) {
                        //加入快递员列表聚合点CourierResp集群，统一处理快递员 列表信息
                        selectedCouriers.add((CourierResp) item.getCourier());
                    }

                    // For more than one courier shows the count header and expand control, then
                    // lists only the first courier until the arrow expands it.
                    showCourierCount(selectedCouriers.size());
                    showCourierList(1, selectedCouriers);

                    // Moves the map to the first courier in the cluster.
                    moveToItem(((List<CourierClusterItem>) cluster.getItems()).get(0));
                    return false;
                }
            });
            clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener() {
                @Override
                public boolean onClusterItemClick(ClusterItem clusterItem) {
                    return handleClusterItem((CourierClusterItem) clusterItem);
                }

                // The item index is its position in courierList, so reclustering with it gives
                // this courier the position-image popup while the others keep the pickup image.
                // The selection is emptied because one courier is shown in the detail panel, not
                // in the list.
                public boolean handleClusterItem(CourierClusterItem item) {
                    // 以选中项重新聚合
                    clearAndRecluster(item.getIndex());
                    if (markerOverlay != null) {
                        markerOverlay.remove();
                    }

                    if (selectedCouriers != null && selectedCouriers.size() > 0) {
                        selectedCouriers.clear();
                    }
                    // 显示快递员详情
                    showCourierDetail((CourierResp) item.getCourier());
                    moveToItem(item);
                    return false;
                }
            });
            // A tap on empty map removes the count marker and reclusters with no selection, which
            // closes both bottom panels.
            baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

                @Override
                public boolean onMapPoiClick(MapPoi arg0) {
                    return false;
                }

                @Override
                public void onMapClick(LatLng arg0) {
                    if (markerOverlay != null) {
                        markerOverlay.remove();
                    }
                    clearAndRecluster(-1);
                }

            });

            // Pinch zoom is found by comparing the level at touch down and touch up: 14 then 15.5
            // triggers a recluster, while a drag that stays at 14 does not.
            baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //记录缩放比例值
                            lastZoom = baiduMap.getMapStatus().zoom;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            // 缩放比例改变时重新聚合
                            float currentZoom = baiduMap.getMapStatus().zoom;
                            // 是否出现地图缩放比例改变
                            if (lastZoom != currentZoom) {
                                if (markerOverlay != null) {
                                    markerOverlay.remove();
                                }
                                clearAndRecluster(-1);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }

    /**
     * 清空并重新聚合
     *
     * @param i 选中项索引，-1 表示无选中项
     */
    private void clearAndRecluster(long i) {
        // Items are cleared and rebuilt so each marker icon reflects whether it is the selected
        // index, then cluster() redraws. Index -1 matches no list position, so nothing is marked
        // as selected.
        clusterManager.clearItems();
        loadClusterItems(i);
        clusterManager.cluster();

        // Restores the map controls, which an expanded list may have hidden, then hides both
        // bottom panels.
        if (mapControlLayout.getVisibility() != View.VISIBLE) {
            mapControlLayout.setVisibility(View.VISIBLE);
        }
        hideBottomPanels();
    }

    public void showCourierCount(int count) {
        // Makes the list area visible. For more than one courier it shows the expand control in
        // its one-item state and replaces the header with the new count; for one or zero it hides
        // the control and drops the header.
        if (detailListLayout.getVisibility() != View.VISIBLE) {
            detailListLayout.setVisibility(View.VISIBLE);
        }
        if (count > 1) {
            detailExpandLayout.setVisibility(View.VISIBLE);
            listExpandArrow.setImageResource(R.drawable.icon_arrow_up);
            listCollapsed = false;
            // showListHeader adds the header on every call, so an existing one is removed first to
            // avoid a second header.
            if (detailListView.getHeaderViewsCount() > 0) {
                detailListView.removeHeaderView(headerView);
            }
            showListHeader(count);
        } else {
            detailExpandLayout.setVisibility(View.GONE);
            detailListView.removeHeaderView(headerView);
        }
    }

    /**
     * Shows the bottom panel for one courier: the address arrives later through
     * onGetReverseGeoCodeResult, while the distance is computed at once against the location saved
     * by the listener. The courier needs both coordinates, as every cluster item has.
     */
    public void showCourierDetail(CourierResp courier) {
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // 配置地址单独元素
        Double couriLat = courier.getLat();
        Double couriLng = courier.getLng();
        LatLng couriLatLng = new LatLng(couriLat, couriLng);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(couriLatLng));

        // Parses the latitude and longitude strings saved by the location listener.
        Double homeLat = Double.parseDouble(LocationHelper.getInstance().getSavedLocation().getFirstValue());
        Double homeLng = Double.parseDouble(LocationHelper.getInstance().getSavedLocation().getSecondValue());

        if (homeLat != null && homeLng != null) {
            // 两点之间的距离
            double distance = DistanceUtil.getDistance(couriLatLng, new LatLng(homeLat, homeLng));
            // DistanceUtil gives metres; dividing by 1000 and formatting with at most two decimals
            // gives kilometres, e.g. 2500 m shows as 2.5 and 1234 m as 1.23.
            DecimalFormat df = new DecimalFormat("0.##");
            String distanceStr = df.format(distance / 1000);
            distanceView.setText(distanceStr + "公里");
        } else {
            distanceView.setText("--公里");
        }
        // 延迟以等待底部面板完成布局
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after 50 ms so the panel has a measured height, then pads the map controls
                // to sit 15 dp above it.
                mapControlLayout.setPadding(0, 0, 0, bottomLayout.getHeight() + DensityUtils.dip2px(TodaySituationMapActivity.this, 15));
            }
        }, 50);
    }

    /**
     * 显示详情列表
     */
    protected void showCourierList(int flag, List<CourierResp> couriers) {
        // Flag 1 lists only the first courier and any other flag lists all; with flag 1 an empty
        // list throws IndexOutOfBoundsException from get(0). The adapter always receives a newly
        // built list.
        List<CourierResp> tmpList = new ArrayList<CourierResp>();
        if (flag == 1) {
            tmpList.add(couriers.get(0));
        } else {
            tmpList.addAll(couriers);
        }
        // The adapter is created on first use and afterwards only handed new data.
        if (adapter == null) {
            adapter = new SituationMapAdapter(this, tmpList);
            detailListView.setAdapter(adapter);
        } else {
            adapter.setCouriers(tmpList);
            adapter.notifyDataSetChanged();
        }

        // Only the one-item view re-pads the map controls, 15 dp above the list area after a 50 ms
        // wait for layout; the full list is shown with the controls hidden.
        if (flag == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mapControlLayout.setPadding(0, 0, 0, detailListLayout.getHeight() + DensityUtils.dip2px(TodaySituationMapActivity.this, 15));
                }
            }, 50);
        }
    }

    /**
     * INVISIBLE keeps the panels' layout space; the map controls drop back to a 50 dp bottom
     * padding.
     */
    private void hideBottomPanels() {
        if (detailListLayout.getVisibility() == View.VISIBLE) {
            detailListLayout.setVisibility(View.INVISIBLE);
        }
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.INVISIBLE);
        }
        mapControlLayout.setPadding(0, 0, 0, DensityUtils.dip2px(this, 50));
    }

    /**
     * Cluster item for one courier; index is its position in courierList, which clearAndRecluster
     * uses to mark a selection. Without an icon the marker falls back to the device position
     * image.
     */
    public class CourierClusterItem implements ClusterItem {
        private final long index;
        // 坐标
        private final LatLng position;
        // 快递员信息
        private Object courier;
        // 标注图标
        private BitmapDescriptor icon;

        public CourierClusterItem(long index, LatLng position, Object courier, BitmapDescriptor icon) {
            this.index = index;
            this.courier = courier;
            this.position = position;
            this.icon = icon;
        }

        public long getIndex() {
            return this.index;
        }

        public Object getCourier() {
            return this.courier;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            return this.icon == null ? myLocationIcon : this.icon;
        }
    }

    /**
     * Builds a fresh item list from every courier with both coordinates and hands it to the
     * cluster manager, which must already exist. The courier at position index gets a popup with
     * the position image, the others one with the pickup image; a courier without a job number
     * gets the plain pickup icon. If the selected courier lacks a coordinate the method returns
     * before adding any items.
     */
    public void loadClusterItems(long index) {
        clusterItems = new ArrayList<CourierClusterItem>();
        for (int i = 0; i < courierList.size(); i++) {
            String couriCode = courierList.get(i).getJobNo();
            String couriName = courierList.get(i).getName();
            if (index == i) {
                // 选中的快递员使用定位图标
                Double couriLat = courierList.get(i).getLat();
                Double couriLng = courierList.get(i).getLng();

                if (couriLat == null || couriLng == null) {
                    return;
                }

                LatLng couriLatLng = new LatLng(couriLat, couriLng);

                if (!TextUtils.isEmpty(couriCode)) {
                    updatePopupView(couriCode, couriName, 1);
                    // 设置markerIcon
                    takeIcon = BitmapDescriptorFactory.fromView(popupView);
                } else {
                    takeIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_take);
                }

                clusterItems.add(new CourierClusterItem(i, couriLatLng, courierList.get(i), takeIcon));
            } else {
                // 加入坐标点，设置markerIcon
                Double couriLat = courierList.get(i).getLat();
                Double couriLng = courierList.get(i).getLng();

                if (couriLat != null && couriLng != null) {
                    LatLng couriLatLng = new LatLng(couriLat, couriLng);
                    // If the job number is empty, no popup icon is built, and the item gets the
                    // plain pickup icon.
                    if (!TextUtils.isEmpty(couriCode)) {
                        updatePopupView(couriCode, couriName, 0);
                        takeIcon = BitmapDescriptorFactory.fromView(popupView);
                    } else {
                        takeIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_take);
                    }
                    clusterItems.add(new CourierClusterItem(i, couriLatLng, courierList.get(i), takeIcon));
                }
            }
        }
        clusterManager.addItems(clusterItems);
    }

    /**
     * Sets the count text, using "0" for an empty string, then measures it unbounded and squares
     * its size to the larger side, e.g. 20 wide by 30 tall becomes 30 by 30, so the background
     * around the count keeps equal sides.
     */
    private void updateClusterCountIcon(String str) {
        if (overlayView == null) {
            overlayView = LayoutInflater.from(this).inflate(R.layout.icon_overlay, null);
            overlayLayout = (LinearLayout) overlayView.findViewById(R.id.overlay_ll);
            overlayText = (TextView) overlayView.findViewById(R.id.tv);
        }
        if (!TextUtils.isEmpty(str)) {
            overlayText.setText(str);
        } else {
            overlayText.setText("0");
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        overlayText.measure(widthSpec, heightSpec);
        int measuredHeight = overlayText.getMeasuredHeight();
        int measuredWidth = overlayText.getMeasuredWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 计算添加背景大小
        if (measuredWidth != measuredHeight) {
            if (measuredWidth > measuredHeight) {
                params.height = measuredWidth;
                params.width = measuredWidth;
            } else {
                params.height = measuredHeight;
                params.width = measuredHeight;
            }
        }
        overlayText.setLayoutParams(params);
    }

    /**
     * Bounds built from one point and fitted to the map view's current size recentre the map on
     * the item.
     */
    private void moveToItem(CourierClusterItem item) {
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(item.getPosition()).build(), mapView.getWidth(),
                mapView.getHeight());
        baiduMap.animateMapStatus(status);
    }

}
