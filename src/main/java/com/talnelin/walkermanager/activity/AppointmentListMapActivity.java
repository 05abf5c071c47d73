/*
 * Shows the day's appointment delivery orders as clustered markers on a Baidu map and lets the
 * user open the orders behind a marker and message their courier. initViews reads the order list
 * and filter values from the launching intent. initData then builds the views, starts location
 * updates and fills the summary bar, and calls showOrderMarkers, which creates the ClusterManager
 * and wires the cluster, item, map-click and touch listeners. A tap on a cluster or a single
 * marker fills selectedOrders, and showListCount and showOrderList render them in the bottom list.
 * An adapter action either opens SmsTemplatePopup, leading to a confirm dialog and
 * sendPushMessage, or places a call. The listeners share orders, selectedOrders, listOrders and
 * clusterMarker, and initData depends on orders and arrowAnimation already being set by initViews.
 */
package com.talnelin.walkermanager.activity;

import android.annotation.SuppressLint;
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
import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.ManagePushReq;
import com.cyrafen.sdk.manage.resp.AppointmentOrderResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DensityUtils;
import com.frame.walker.util.DialogUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.AppointmentOrderAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.data.PairBean;
import com.talnelin.walkermanager.data.ValueBean;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.device.LocationHelper;
import com.talnelin.walkermanager.view.popup.SmsTemplatePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约件配送地图页面
 */
public class AppointmentListMapActivity extends FBaseActivity implements BaiduMap.OnMapLoadedCallback {
    private List<AppointmentOrderResp> orders = new ArrayList<>(); // 订单集合
    /**
     * Orders behind the most recently tapped cluster or single marker, in the cluster's item
     * order; each tap clears it and refills it, and the expand arrow re-renders the list from it.
     */
    private List<AppointmentOrderResp> selectedOrders = new ArrayList<>();
    /**
     * The one list instance handed to the adapter; showOrderList clears and refills it in place,
     * so the position tags the adapter reports are indexes into this list.
     */
    private List<AppointmentOrderResp> listOrders = new ArrayList<>();

    /**
     * -1 (the default when the extra is absent) means the list is not filtered by compliance; 0
     * shows the "未履约" title and any other value shows "已履约".
     */
    private byte complianceFlag; // 是否合规
    private boolean listExpanded; // 列表是否展开
    private ImageView listExpandIcon; // 切换列表展开折叠箭头

    private Animation arrowAnimation; // 箭头动画

    private ImageView zoomOutButton;
    /**
     * Read fresh from the map status before each zoom-button step, because the user may have
     * pinch-zoomed since the last read.
     */
    private float zoomLevel;
    private RelativeLayout listContainer;
    private RelativeLayout mapControlLayout;
    private ListView detailListView;
    private View headerView;
    private TextView headerNameText;
    private TextView headerCountText;
    private TextView headerEndText;
    private AppointmentOrderAdapter adapter;
    private ClusterManager<OrderClusterItem> clusterManager;
    private View overlayView;
    private TextView overlayText;
    private LinearLayout overlayLayout;
    /**
     * Zoom captured on ACTION_DOWN and compared on ACTION_UP to tell a pinch zoom apart from a
     * plain tap or drag.
     */
    private float lastZoom;
    /**
     * Highlight marker drawn over a tapped cluster; the cluster click handler removes the old one
     * before adding a new one, and item taps, map taps, pinch zooms and zoom buttons remove it.
     */
    private Overlay clusterMarker;
    MapStatus mapStatus;
    List<OrderClusterItem> clusterItems;
    BitmapDescriptor clusterIcon;
    /**
     * Template text picked in the SMS popup; on confirm it gets the site and nickname signature
     * appended before it is pushed.
     */
    private String pendingMessage;
    private LocationClient locationClient;
    private int totalCount;
    private TextView titleText;
    private ImageButton backButton;
    private MapView mapView;
    private BaiduMap baiduMap;
    private RelativeLayout detailLayout;
    private LinearLayout totalLayout;
    private LinearLayout otherLayout;
    private LinearLayout listExpandLayout;
    private TextView totalCountText;
    private TextView otherCountText;
    private TextView otherTitleText;
    private ImageView detailCloseButton;
    private ImageView locateButton;
    private ImageView zoomInButton;
    /**
     * Receives fixes from locationClient once initData starts it; it stops drawing as soon as
     * onDestroy clears mapView.
     */
    public MyLocationListener locationListener = new MyLocationListener();
    /**
     * Only the first fix recentres the map; later fixes just move the location dot.
     */
    boolean firstLocation = true;
    /**
     * Also used for the currently selected single order and as the fallback for any order whose
     * status has no dedicated icon.
     */
    private BitmapDescriptor myPositionIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_myposition);
    private BitmapDescriptor unassignedIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_notassigned);
    private BitmapDescriptor assignedIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_assigned);
    private BitmapDescriptor signedIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_signed);
    private BitmapDescriptor cancelIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_cancel);
    /**
     * 0 means no status filter; a nonzero value picks the summary title in initData and stops
     * showOrderList from rewriting requestType.
     */
    private byte orderStatus = 0;
    /**
     * Passed to SmsTemplatePopup; while orderStatus is 0 it is overwritten per tapped order, and
     * the new value persists for later popups.
     */
    private byte requestType = 0;

    @Override
    protected void initViews() {
        // Type 0 reads a serialized list from the intent, which is null if no "detailList" extra
        // was put. Type 1 takes the static list prepared by AppointmentListActiity and clears that
        // static reference after the handoff. Any other type keeps the empty default list.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            orders = (List<AppointmentOrderResp>) getIntent().getSerializableExtra("detailList");
        } else if (type == 1) {
            orders = AppointmentListActiity.appointmentList;
            AppointmentListActiity.appointmentList = null;
        }
        totalCount = getIntent().getIntExtra("totalCount", 0);
        orderStatus = getIntent().getByteExtra("orderStatus", (byte) 0);
        requestType = getIntent().getByteExtra("requestType", (byte) 0);
        // Defaults to -1 so a launch without the extra counts as "no compliance filter" in
        // initData.
        complianceFlag = getIntent().getByteExtra("isCompliance", (byte) -1);
        arrowAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_arrow); // 加载箭头动画
    }

    @Override
    protected void initData() {
        // The layout is inflated here rather than in initViews, so every view lookup must happen
        // in this method or later.
        setContentView(R.layout.activity_expresslist_map);
        titleText = (TextView) findViewById(R.id.title_center_tv);
        titleText.setText("今日预约派送件分布");

        backButton = (ImageButton) findViewById(R.id.title_right_ib);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.icon_today_situation_list);

        mapView = (MapView) findViewById(R.id.map_map_mv);
        mapView.showZoomControls(false);
        mapView.removeViewAt(1);
        baiduMap = mapView.getMap();
        // Initial zoom snapshot; the zoom buttons re-read it before stepping.
        zoomLevel = baiduMap.getMapStatus().zoom;
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(this); // 声明LocationClient类
        locationClient.registerLocationListener(locationListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption(); // 设置定位参数
        option.setIsNeedAddress(true); // 设置需要地址信息
        option.setOpenGps(true); // 打开gps
        // bd09ll is Baidu's latitude/longitude coordinate type, so fixes can be plotted on this
        // map without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        locationClient.setLocOption(option);
        locationClient.start();

        detailLayout = (RelativeLayout) findViewById(R.id.map_detail_rl);
        detailCloseButton = (ImageView) findViewById(R.id.map_detailclose_iv);
        totalLayout = (LinearLayout) findViewById(R.id.map_total_ll);
        totalLayout.setVisibility(View.VISIBLE);
        otherLayout = (LinearLayout) findViewById(R.id.map_other_ll);
        totalCountText = (TextView) findViewById(R.id.map_total_tv);
        otherCountText = (TextView) findViewById(R.id.map_other_tv);
        otherTitleText = (TextView) findViewById(R.id.map_other_title);

        mapControlLayout = (RelativeLayout) findViewById(R.id.map_detail_mapcontrol_rl);
        locateButton = (ImageView) findViewById(R.id.map_detail_maplocation_iv);
        zoomInButton = (ImageView) findViewById(R.id.map_mapzoomin_iv);
        zoomOutButton = (ImageView) findViewById(R.id.map_mapzoomout_iv);

        listExpandLayout = (LinearLayout) findViewById(R.id.map_detail_expand_ll);
        listContainer = (RelativeLayout) findViewById(R.id.map_detail_list_rl);
        listExpandIcon = (ImageView) findViewById(R.id.map_detail_list_expand);
        listExpandIcon.setAnimation(arrowAnimation);
        detailListView = (ListView) findViewById(R.id.map_detail_list);

        // The summary bar is only filled when orders exist, and every branch shows totalCount from
        // the intent, not orders.size(). Example: orderStatus 0 and complianceFlag -1 shows the
        // total row; orderStatus 0 and complianceFlag 1 shows "已履约" with the count; any nonzero
        // orderStatus shows its status title, and a status matching none of the four cases keeps
        // the layout's own title text.
        if (orders != null && orders.size() > 0) {
            // 未按状态和履约筛选时显示总数
            if (orderStatus == 0 && complianceFlag == -1) {
                totalCountText.setText("" + totalCount);
                totalLayout.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.GONE);
                // 按是否履约筛选时显示履约标题和数量
            } else if (orderStatus == 0 && complianceFlag != -1) {
                if (complianceFlag == 0) {
                    otherTitleText.setText("未履约");
                } else {
                    otherTitleText.setText("已履约");
                }
                totalLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.VISIBLE);
                otherCountText.setText("" + totalCount);
                // 按订单状态筛选时显示状态标题和数量
            } else {
                if (Enumerate.AppointmentStatus.not_assigned.getType().byteValue() == orderStatus) {
                    otherTitleText.setText("未指派");
                } else if (Enumerate.AppointmentStatus.assigned.getType().byteValue() == orderStatus) {
                    otherTitleText.setText("已指派");
                } else if (Enumerate.AppointmentStatus.normal_signed.getType().byteValue() == orderStatus) {
                    otherTitleText.setText("已签收");
                } else if (Enumerate.AppointmentStatus.cancel.getType().byteValue() == orderStatus) {
                    otherTitleText.setText("已取消");
                }
                totalLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.VISIBLE);
                otherCountText.setText("" + totalCount);
            }
            // Markers are only built when there is at least one order; otherwise clusterManager
            // stays null.
            showOrderMarkers();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // This title-bar button just finishes the activity, so the user goes back to whatever
        // screen started the map.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppointmentListMapActivity.this.finish();
            }
        });
        detailCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailLayout.setVisibility(View.INVISIBLE);
            }
        });
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting FOLLOWING makes the map jump to the current fix, and switching straight
                // back to NORMAL leaves the user free to pan afterwards.
                baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, false, null));
                baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, null));
            }
        });
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button lowers the zoom level by one, for example from 15 to 14, which shows
                // a wider area; updateZoomButtons then refreshes both buttons and drops any
                // selection.
                zoomLevel = baiduMap.getMapStatus().zoom;
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel - 1));
                updateZoomButtons();
            }
        });
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mirror of the other button: it raises the zoom level by one, for example
                // from 14 to 15, for a closer view.
                zoomLevel = baiduMap.getMapStatus().zoom;
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel + 1));
                updateZoomButtons();
            }
        });
        listExpandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsed state passes mode 1, so only the first selected order is shown.
                // Expanding passes the list size, and any mode other than 1 shows everything; with
                // 5 selected orders, showOrderList(5, ...) renders all 5. The up arrow marks the
                // collapsed state.
                if (listExpanded) {
                    showOrderList(1, selectedOrders);
                    listExpanded = false;
                    listExpandIcon.setImageResource(R.drawable.icon_arrow_up);
                } else {
                    showOrderList(selectedOrders.size(), selectedOrders);
                    listExpanded = true;
                    listExpandIcon.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Page-view tracking: this start call pairs with the end call in onPause under the same
        // page name.
        StatService.onPageStart(this, "预约派件-地图模式");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        StatService.onPageEnd(this, "预约派件-地图模式");
    }

    @Override
    protected void onDestroy() {
        // mapView is destroyed and cleared first so that a location callback arriving during teardown hits the
        // null check in MyLocationListener and returns before touching the map.
        mapView.onDestroy();
        mapView = null;
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        listExpandIcon.clearAnimation();
        if (arrowAnimation != null) {
            arrowAnimation.cancel(); // 取消动画，释放资源
        }
        super.onDestroy();
    }

    /**
     * 展示订单分布
     */
    private void showOrderMarkers() {
        // Nothing to plot for a null or empty list, so no cluster manager or map listeners are set
        // up.
        if (orders == null || orders.size() <= 0) {
            return;
        }
        // 取第一条有经纬度的数据作为地图中心点
        LatLng mapCenter = null;
        // The centre is the first order that has both lat and lng. If no order has coordinates,
        // mapCenter stays null and the whole cluster setup below is skipped.
        for (AppointmentOrderResp order : orders) {
            Double lat,
                    lon;
            lat = order.getLat();
            lon = order.getLng();
            if (lat != null && lon != null) {
                mapCenter = new LatLng(lat, lon);
                break;
            }
        }
        if (mapCenter != null) {
            // Zoom 14 around that first located order; onMapLoaded later sets the zoom to 15.
            mapStatus = new MapStatus.Builder().target(mapCenter).zoom(14).build();
            baiduMap = mapView.getMap();
            // Registered here so onMapLoaded runs only once markers are actually being shown.
            baiduMap.setOnMapLoadedCallback(this);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus)); //改变地图状态
            // 初始化聚类
            clusterManager = new ClusterManager<>(this, baiduMap);
            // -1 never equals a list index, so every located order gets its status icon and none
            // gets the selected icon.
            addClusterItems(-1);
            // 将聚类管理器设置为地图监听器
            baiduMap.setOnMapStatusChangeListener(clusterManager);
            // 覆盖物的点击事件也需要传递给聚类管理器
            baiduMap.setOnMarkerClickListener(clusterManager);
            clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<OrderClusterItem>() {
                @Override
                public boolean onClusterClick(Cluster<OrderClusterItem> cluster) {
                    // 清空先前的选中状态
                    clearClusterSelection();
                    // 点中聚合点。用自定义布局创建标记。
                    updateOverlayText("" + cluster.getSize());
                    // overlayView must have been measured by updateOverlayText just before this,
                    // so the badge bitmap shows the current cluster size, for example "12".
                    clusterIcon = BitmapDescriptorFactory.fromView(overlayView);
                    if (clusterMarker != null) {
                        clusterMarker.remove();
                    }
                    LatLng position = cluster.getPosition();
                    // Anchor (0.5, 1.0) puts the bottom centre of the badge on the cluster
                    // position, and zIndex 9 keeps it above the ordinary markers.
                    MarkerOptions markerOptions = new MarkerOptions().position(position).anchor(0.5f, 1.0f).icon(clusterIcon).zIndex(9);
                    clusterMarker = baiduMap.addOverlay(markerOptions);
                    List<OrderClusterItem> orderClusterItems = (List<OrderClusterItem>) cluster.getItems();
                    // selectedOrders is replaced rather than appended to, so it mirrors exactly
                    // the tapped cluster's items.
                    if (selectedOrders != null && selectedOrders.size() > 0) {
                        selectedOrders.clear();
                    }
                    for (OrderClusterItem item : orderClusterItems) {
                        selectedOrders.add((AppointmentOrderResp) item.getOrder());
                    }
                    // A cluster of more than one order gets the count header and expand arrow, and
                    // the list opens collapsed showing only the first order.
                    showListCount(selectedOrders.size());
                    showOrderList(1, selectedOrders);
                    // 点击后移动地图到当前指定点
                    moveToItem(((List<OrderClusterItem>) cluster.getItems()).get(0));
                    return false;
                }
            });
            clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<OrderClusterItem>() {
                @Override
                public boolean onClusterItemClick(OrderClusterItem orderClusterItem) {
                    return selectOrder(orderClusterItem);
                }

                // The item's id is its index in orders, so rebuilding with that id draws the
                // tapped order with myPositionIcon. Example: tapping the order at index 3 calls
                // addClusterItems(3), and orders[3] then shows the position icon while the others
                // keep their status icons.
                public boolean selectOrder(OrderClusterItem orderClusterItem) {
                    // 先清除原有的聚类点
                    clusterManager.clearItems();
                    addClusterItems(orderClusterItem.getId());
                    clusterManager.cluster();
                    // Any cluster highlight is dropped because a single order is now selected.
                    if (clusterMarker != null) {
                        clusterMarker.remove();
                    }
                    if (selectedOrders != null && selectedOrders.size() > 0) {
                        selectedOrders.clear();
                    }
                    // Exactly one order is selected, so showListCount hides the expand arrow and
                    // header.
                    selectedOrders.add((AppointmentOrderResp) orderClusterItem.getOrder());
                    showListCount(selectedOrders.size());
                    showOrderList(1, selectedOrders);
                    moveToItem(orderClusterItem); // 点击后移动地图到当前指定点
                    return false;
                }
            });
            // 清空点击状态
            baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    return false;
                }

                @Override
                public void onMapClick(LatLng latLng) {
                    // A tap on empty map space drops the highlight, restores the status icons and
                    // hides the panels.
                    if (clusterMarker != null) {
                        clusterMarker.remove();
                    }
                    clearClusterSelection();
                }
            });
            // 触摸缩放地图后清除选中的聚合标记
            baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Zoom at finger-down; if it differs at finger-up, the gesture was a
                            // pinch zoom.
                            lastZoom = baiduMap.getMapStatus().zoom;
                            break;
                        case MotionEvent.ACTION_UP:
                            float currentZoom = baiduMap.getMapStatus().zoom;
                            // A zoom change regroups the clusters, so the highlight no longer
                            // matches any cluster; the highlight and panels are cleared only when
                            // a highlight reference exists.
                            if (lastZoom != currentZoom) {
                                if (clusterMarker != null) {
                                    clusterMarker.remove();
                                    hideDetailPanels();
                                }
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
     * 重新生成聚合点，清除选中状态并隐藏面板
     */
    private void clearClusterSelection() {
        // The order matters: clearItems, then addItems via addClusterItems, then cluster() to
        // redraw. It assumes clusterManager exists, which only holds after showOrderMarkers found
        // a located order.
        clusterManager.clearItems();
        addClusterItems(-1);
        clusterManager.cluster();
        hideDetailPanels();
    }

    /**
     * 隐藏其他面板
     */
    private void hideDetailPanels() {
        if (detailLayout.getVisibility() == View.VISIBLE) {
            detailLayout.setVisibility(View.INVISIBLE);
        }
        if (listContainer.getVisibility() == View.VISIBLE) {
            listContainer.setVisibility(View.INVISIBLE);
        }
        // The map controls drop back to a 50dp bottom padding once the list is hidden;
        // showOrderList raises it while the list is open.
        mapControlLayout.setPadding(0, 0, 0, DensityUtils.dip2px(this,
                50.0F));
    }

    @SuppressLint("InflateParams")
    private void addListHeader(int totalCount) {
        // The header view is inflated once and reused. Its text views are only looked up on that
        // first inflation.
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.header_express_list, null);
            LinearLayout linearLayout = (LinearLayout) headerView.findViewById(R.id.header_ll);
            linearLayout.setPadding(5, 5, 5, 5);
            headerNameText = (TextView) headerView.findViewById(R.id.header_name_tv);
            headerEndText = (TextView) headerView.findViewById(R.id.header_end_tv);
            headerNameText.setTextSize(DensityUtils.dip2px(this, 5));
            headerEndText.setTextSize(DensityUtils.dip2px(this, 5));
            headerCountText = (TextView) headerView.findViewById(R.id.header_count_tv);
            headerCountText.setTextSize(DensityUtils.dip2px(this, 5));
        }
        if (headerNameText != null && headerCountText != null) {
            headerNameText.setText("当前");
            // Shows the number of orders in the selected cluster next to the "当前" label.
            headerCountText.setText(totalCount + "");
            headerEndText.setVisibility(View.VISIBLE);
        }
        // This adds the header on every call; showListCount removes any existing header first, so
        // the list carries at most one.
        detailListView.addHeaderView(headerView, null, false);
    }

    private void updateZoomButtons() {
        float zoom = baiduMap.getMapStatus().zoom;
        // The button that raises the zoom is disabled at getMaxZoomLevel(), and the one that
        // lowers it is disabled at getMinZoomLevel(); in between both are enabled.
        if (zoom >= baiduMap.getMaxZoomLevel()) {
            zoomOutButton.setEnabled(false);
        } else {
            zoomOutButton.setEnabled(true);
        }
        if (zoom <= baiduMap.getMinZoomLevel()) {
            zoomInButton.setEnabled(false);
        } else {
            zoomInButton.setEnabled(true);
        }
        // 缩放后清除选中状态
        if (clusterMarker != null) {
            clusterMarker.remove();
        }
        if (clusterManager != null) {
            clearClusterSelection();
        }
    }

    // 定位SDK监听函数
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null mapView means onDestroy has already run, so late fixes are ignored instead of
            // touching a destroyed map.
            if (bdLocation == null || mapView == null) {
                return;
            }
            // The fix is stored as strings: first is latitude, second is longitude, third is the
            // address, fourth is the city; it is kept in LocationHelper for use elsewhere in the
            // app.
            ValueBean locationRespLite = new ValueBean();
            locationRespLite.setThirdValue(bdLocation.getAddrStr());
            locationRespLite.setFourthValue(bdLocation.getCity());
            locationRespLite.setFirstValue(bdLocation.getLatitude() + "");
            locationRespLite.setSecondValue(bdLocation.getLongitude() + "");
            LocationHelper.getInstance().saveLocation(locationRespLite); // 保存定位信息
            MyLocationData locationData = new MyLocationData.Builder().accuracy(bdLocation.getRadius()).direction(100).latitude(bdLocation
                    .getLatitude()).longitude(bdLocation.getLongitude()).build();
            baiduMap.setMyLocationData(locationData); // 显示定位数据
            // Only the first fix animates the map to the user's position at zoom 15, so later
            // fixes never pull the map away from where the user panned.
            if (firstLocation) {
                firstLocation = false;
                LatLng myLocation = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(myLocation).zoom(15);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    @Override
    public void onMapLoaded() {
        // The builder sets only a zoom of 15; it runs after the map finishes loading, following
        // the zoom-14 centring done in showOrderMarkers.
        mapStatus = new MapStatus.Builder().zoom(15.0F).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus)); //改变地图状态
    }

    /**
     * selectedIndex is compared with the loop index i, which is also stored as each item's id. So
     * ids are indexes into orders and are not contiguous when some orders lack coordinates. Items
     * are only created for orders with both lat and lng, so an id coming from a tapped item always
     * points to a located order.
     */
    public void addClusterItems(long selectedIndex) {
        clusterItems = new ArrayList<>();
        // 添加覆盖物
        for (int i = 0; i < orders.size(); i++) {
            if (selectedIndex == i) {
                Double lat = orders.get(i).getLat();
                Double lng = orders.get(i).getLng();
                if (lat != null && lng != null) {
                    LatLng latLng = new LatLng(lat, lng);
                    clusterItems.add(new OrderClusterItem(i, latLng, orders.get(i), myPositionIcon));
                } else {
                    return;
                }
            } else {
                OrderClusterItem extaItem;
                Double lat = orders.get(i).getLat();
                Double lng = orders.get(i).getLng();
                if (lat != null && lng != null) {
                    LatLng latLng = new LatLng(lat, lng);
                    // The status picks the marker icon; an unknown status passes null, and
                    // getBitmapDescriptor then falls back to myPositionIcon.
                    Byte orderStatus = orders.get(i).getOrderStatus();
                    if (Enumerate.AppointmentStatus.not_assigned.getType().equals(orderStatus)) {
                        extaItem = new OrderClusterItem(i, latLng, orders.get(i), unassignedIcon);
                    } else if (Enumerate.AppointmentStatus.assigned.getType().equals(orderStatus)) {
                        extaItem = new OrderClusterItem(i, latLng, orders.get(i), assignedIcon);
                    } else if (Enumerate.AppointmentStatus.normal_signed.getType().equals(orderStatus)) {
                        extaItem = new OrderClusterItem(i, latLng, orders.get(i), signedIcon);
                    } else if (Enumerate.AppointmentStatus.cancel.getType().equals(orderStatus)) {
                        extaItem = new OrderClusterItem(i, latLng, orders.get(i), cancelIcon);
                    } else {
                        extaItem = new OrderClusterItem(i, latLng, orders.get(i), null);
                    }
                    clusterItems.add(extaItem);
                }
            }
        }
        // The whole rebuilt list is handed to the manager in one call; callers run cluster()
        // afterwards to redraw.
        clusterManager.addItems(clusterItems);
    }

    private void updateOverlayText(String content) {
        // The badge layout is inflated once and re-measured on every call; empty content shows
        // "0".
        if (overlayView == null) {
            overlayView = LayoutInflater.from(this).inflate(R.layout.icon_overlay, null);
            overlayLayout = (LinearLayout) overlayView.findViewById(R.id.overlay_ll);
            overlayText = (TextView) overlayView.findViewById(R.id.tv);
        }
        if (!TextUtils.isEmpty(content)) {
            overlayText.setText(content);
        } else {
            overlayText.setText("0");
        }
        // The text is measured with no size limit and then both sides are set to the larger
        // dimension, making the badge square. Example: measured 40×30 gives 40×40; if both sides
        // are equal, WRAP_CONTENT is kept.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        overlayText.measure(widthSpec, heightSpec);
        int measuredHeight = overlayText.getMeasuredHeight();
        int measuredWidth = overlayText.getMeasuredWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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

    public void showListCount(int totalCount) {
        // More than one order shows the expand arrow and resets it to collapsed, then swaps in a
        // header with the new count. Exactly one order hides the arrow and removes the header.
        if (listContainer.getVisibility() != View.VISIBLE) {
            listContainer.setVisibility(View.VISIBLE);
        }
        if (totalCount > 1) {
            listExpandLayout.setVisibility(View.VISIBLE);
            listExpanded = false;
            listExpandIcon.setImageResource(R.drawable.icon_arrow_up);
            if (detailListView.getHeaderViewsCount() > 0) {
                detailListView.removeHeaderView(headerView);
            }
            addListHeader(totalCount);
        } else {
            listExpandLayout.setVisibility(View.GONE);
            detailListView.removeHeaderView(headerView);
        }
    }

    /**
     * 显示订单列表
     *
     * @param mode        为1时只显示第一条，否则显示全部
     * @param _sourceList 要显示的订单
     */
    protected void showOrderList(final int mode, List<AppointmentOrderResp> _sourceList) {
        // listOrders is refilled in place rather than replaced, so the adapter and the action
        // listener below keep reading the same instance.
        if (listOrders != null && listOrders.size() > 0) {
            listOrders.clear();
        }
        // Mode 1 reads element 0, so the source list must not be empty. Both callers pass
        // selectedOrders right after putting at least one order in it. Example: mode 1 with 4
        // orders leaves listOrders with 1.
        if (mode == 1) {
            listOrders.add(_sourceList.get(0));
        } else {
            listOrders.addAll(_sourceList);
        }
        // The adapter is created on the first call; later calls only swap the data and notify the
        // adapter.
        if (adapter == null) {
            adapter = new AppointmentOrderAdapter(this, listOrders);
            adapter.setShowActions(true);
            detailListView.setAdapter(adapter);
        } else {
            adapter.setOrders(listOrders);
            adapter.setShowActions(true);
            adapter.notifyDataSetChanged();
        }
        // The listener is set again on every call; tag is a position in listOrders.
        adapter.setActionListener(new AppointmentOrderAdapter.ActionListener() {
            @Override
            public void onAction(byte type, Object tag) {
                if (type == ACTION_SENG_MESSAGE) {
                    // Without a status filter, requestType follows the tapped order's status: -1
                    // gives 7, 1 gives 8, 2 gives 9, and any other status keeps the previous
                    // value. Example: an order with status 1 opens the popup with requestType 8.
                    if (orderStatus == 0) {
                        AppointmentOrderResp order = listOrders.get((Integer) tag);
                        switch (order.getOrderStatus()) {
                            case -1:
                                requestType = 7;
                                break;
                            case 1:
                                requestType = 8;
                                break;
                            case 2:
                                requestType = 9;
                                break;
                            default:
                                break;
                        }
                    }
                    showOrderPopup((Integer) tag);
                } else if (type == ACTION_CALL_DELIVERER) {
                    int index = (Integer) tag;
                    CallUtils.callDeliverer(AppointmentListMapActivity.this, listOrders.get(index));
                }
            }
        });
        if (mode == 1) {
            // The 50 ms delay lets the list be laid out first, so the bottom padding of the map
            // controls becomes the list's real height plus 15dp. Expanded mode keeps the padding
            // already set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mapControlLayout.setPadding(0, 0, 0, listContainer.getHeight() + DensityUtils.dip2px(getContext(), 15));
                }
            }, 50);
        }
    }

    protected void showOrderPopup(int index) {
        // index comes from the adapter tag and addresses listOrders, not orders.
        final AppointmentOrderResp order = listOrders.get(index);
        PairBean pairBean = new PairBean();
        pairBean.setFirst(order.getMailNo());
        pairBean.setSecond(order.getReceiverAddress());
        // requestType is read as it stands now, after any per-order rewrite done in showOrderList.
        SmsTemplatePopup templatePopup = new SmsTemplatePopup(this, pairBean, requestType);
        templatePopup.toggle(getWindow().getDecorView());
        templatePopup.setListener(new SmsTemplatePopup.TemplateListener() {
            @Override
            public void onTemplateSelected(Object tag) {
                pendingMessage = (String) tag;
                // An empty template never reaches the confirm dialog.
                if (!CommonUtils.isEmpty(pendingMessage)) {
                    DialogUtils.showConfirmDialog(AppointmentListMapActivity.this, "确定给快递员发送消息?", "温馨提示", "确定", "取消", false, null, new ConfirmCallback() {
                        @Override
                        public void onConfirm(Object tag) {
                            // The courier's job number is the push target; without it nothing is
                            // sent and a toast explains why.
                            String content = order.getJobNo();
                            if (CommonUtils.isEmpty(content)) {
                                CommonUtils.showToast(AppointmentListMapActivity.this, "没有获取快递员的工号，无法发送", 0);
                            } else {
                                String courierName = FApplication.getInstance().dataManager.getNickname();
                                String courierSite = FApplication.getInstance().dataManager.getOrgName();
                                // The signature is only added when the site name exists; the
                                // nickname is appended only inside it. Example: "text" becomes
                                // "text\n\t【site - nickname】", or "text\n\t【site】" without a
                                // nickname, and stays "text" if the site is empty.
                                if (!CommonUtils.isEmpty(courierSite)) {
                                    pendingMessage = pendingMessage + "\n\t【" + courierSite;
                                    if (!CommonUtils.isEmpty(courierName)) {
                                        pendingMessage = pendingMessage + " - " + courierName;
                                    }
                                    pendingMessage = pendingMessage + "】";
                                }
                                sendPushMessage(content, pendingMessage);
                            }
                        }

                        @Override
                        public void onCancel(Object tag) {
                            super.onCancel(tag);
                        }
                    });
                }
            }
        });
    }

    /**
     * 发送通知
     *
     * @param queryType 接收消息的快递员工号
     * @param content   消息内容
     */
    protected void sendPushMessage(String queryType, String content) {
        ApiClient client = new ApiClient(this);
        ManagePushReq request = new ManagePushReq();
        request.setType((byte) 1);
        request.setQueryType(queryType); // 此处是送货员jobNo
        request.setContent(content);
        // The request carries type 1, the courier job number as queryType, and the message text,
        // and goes out with the SENDMESSAGE command code.
        client.send(3, ApiConfig.ApiCommand.SENDMESSAGE.getCode(), request, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                CResponseBody response = (CResponseBody) object;
                // Only C1000 counts as success; any other code is passed to onFailure with the
                // server's prompt, so both paths end in presenter.showError.
                if (response.getCode().equals(CodeEnum.C1000.getCode())) {
                    CommonUtils.showToast(AppointmentListMapActivity.this, "消息发送成功");
                } else {
                    onFailure(null, response.getCode().intValue(), response.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String msg) {
                AppointmentListMapActivity.this.presenter.showError(code, msg);
            }
        });
    }

    private void moveToItem(OrderClusterItem item) {
        // Bounds built from one point centre the map on that item; the view's current width and
        // height are passed so the fit matches the visible map.
        MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(item.getPosition()).build(), mapView.getWidth(), mapView.getHeight());
        baiduMap.animateMapStatus(u2);
    }

    /**
     * Binds one order to a position and marker icon for the cluster manager; id is the order's
     * index in orders.
     */
    public class OrderClusterItem implements ClusterItem {
        private final LatLng position;
        private final long id;
        private Object order;
        private BitmapDescriptor icon;

        public OrderClusterItem(long id, LatLng latLng, Object order, BitmapDescriptor bmp) {
            this.id = id;
            this.order = order;
            this.position = latLng;
            this.icon = bmp;
        }

        public long getId() {
            return id;
        }

        public Object getOrder() {
            return order;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            // A null icon, used for orders with an unknown status, falls back to the position icon
            // so every item has a bitmap to draw.
            return icon == null ? myPositionIcon : icon;
        }
    }
}
