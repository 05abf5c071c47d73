/*
 * Shows the details of one appointment delivery order received through the intent extra
 * "appointmentOrder": waybill number, appointment time and status, collection and freight amounts,
 * receiver name and address, a Baidu map, the tracking history and the appointment records.
 * initViews reads the order. initData inflates the layout, looks up the views and calls bindData.
 * initListeners wires the collapsible sections, the map touch handling and long-press copying, so
 * it needs the views that initData sets. bindData fills the fields and starts three server
 * requests whose callbacks fill the two lists and add the operation marker and distance to the
 * map.
 */
package com.talnelin.walkermanager.activity;

import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.OrderOperationReq;
import com.cyrafen.sdk.manage.resp.AppointmentOrderResp;
import com.cyrafen.sdk.manage.resp.OrderOperationResp;
import com.cyrafen.sdk.manage.resp.TrajectoryResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.gridview.NoScrollListView;
import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.MailHistoryAdapter;
import com.talnelin.walkermanager.activity.adapter.TrajectoryAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className: AppointmentDetailActivity
 * @packageName: com.talnelin.walkermanager.activity
 * @describe: 预约派件快件详情
 */
public class AppointmentDetailActivity extends FBaseActivity {

    //获取到的预约派件订单
    public AppointmentOrderResp appointmentOrder;
    public TextView titleCenterTv;

    /**
     * Shown instead of scrollView when the intent carried no order; bindData switches the two the
     * other way round.
     */
    public LinearLayout noDataLayout;
    private ScrollView scrollView;

    private RelativeLayout collectionLayout;
    private RelativeLayout freightLayout;
    private RelativeLayout receiverNameLayout;
    private RelativeLayout receiverAddLayout;
    //代收金额,运费
    private TextView collectionTv,freightTv;
    //收件人名字,收件人地址
    private TextView receiverNameTv, receiverAddTv;
    //收件人电话，短信
    private ImageView receiverTelIv, receiverSmsIv;


    /**
     * Made visible only when the tracking request returns at least one entry.
     */
    private RelativeLayout mailHistoryLayout;
    /**
     * The three content sections, including mapContentLayout, start in whatever state the layout
     * gives them and are shown or hidden by their buttons.
     */
    private RelativeLayout historyContentLayout;
    private RelativeLayout appointContentLayout;
    //地图
    private RelativeLayout mapLayout;
    private RelativeLayout mapContentLayout;

    //运单号
    private TextView mailNoTv, appointmentTimeTv, mailHistoryTv,appointRecordTv;

    //历史轨迹适配器
    private TrajectoryAdapter trajectoryAdapter;

    //历史轨迹列表
    private List<TrajectoryResp> trajectoryList = new ArrayList<TrajectoryResp>();

    /**
     * List views placed inside scrollView; the adapters are set from the request callbacks.
     */
    private NoScrollListView mailHistoryListView,appointRecordListView;

    //百度地图对象
    private MapView mapView;
    /**
     * The map child left at index 0 after one child is removed in initData; its touch listener
     * coordinates scrolling with scrollView.
     */
    private View mapChildView;
    /**
     * Assigned only when the order has non-zero coordinates, and addOrderOperationMarker is only
     * started in that case, so its callback can use it.
     */
    private BaiduMap baiduMap ;
    //地图是否已加载完成
    private boolean mapLoaded;
    //地图覆盖物集合
    private List<OverlayOptions> overlayOptionsList = new ArrayList<OverlayOptions>();
    //地图距离
    private TextView distanceTv,distanceTitleTv;
    /**
     * Shown only after a distance to the operation point has been computed.
     */
    public LinearLayout distanceLayout;


    /**
     * Each button toggles one section and swaps its own icon.
     */
    private Button historyButton, mapButton,appointRecordButton;

    @Override
    protected void initViews() {
        // Leaves appointmentOrder null when the extra is missing; initData then shows the no-data
        // layout instead of the details.
        appointmentOrder = (AppointmentOrderResp) getIntent().getSerializableExtra("appointmentOrder");
    }

    /**
     * Inflates the layout here rather than in initViews, so every view lookup below and every
     * listener in initListeners depends on this method having run first.
     */
    @Override
    protected void initData() {
        //设置标题栏
        setContentView(R.layout.activity_express_detail);
        titleCenterTv = (TextView)findViewById(R.id.title_center_tv);
        titleCenterTv.setText("预约派送件详情");

        noDataLayout = (LinearLayout) findViewById(R.id.fail_detailnodate_ll);
        scrollView = (ScrollView)findViewById(R.id.detail_main_sv);
        mailHistoryLayout = (RelativeLayout) findViewById(R.id.detail_mailhistory_rl);
        historyContentLayout = (RelativeLayout) findViewById(R.id.detail_historycontent_rl);
        mapContentLayout = (RelativeLayout) findViewById(R.id.detail_map_content_rl);
        mapLayout = (RelativeLayout) findViewById(R.id.detail_map_rl);


        mailNoTv = (TextView) findViewById(R.id.detail_mailno_tv);
        appointmentTimeTv = (TextView)findViewById(R.id.detail_appointment_time_tv);
        collectionLayout = (RelativeLayout) findViewById(R.id.detail_collection_rl);
        freightLayout = (RelativeLayout) findViewById(R.id.detail_freight_rl);
        collectionTv = (TextView) findViewById(R.id.detail_collection_tv);
        freightTv = (TextView) findViewById(R.id.detail_freight_tv);
        receiverNameLayout = (RelativeLayout) findViewById(R.id.detail_receivername_rl);
        receiverAddLayout = (RelativeLayout) findViewById(R.id.detail_receiveradd_rl);
        receiverNameTv = (TextView) findViewById(R.id.detail_receivername_tv);
        receiverAddTv = (TextView) findViewById(R.id.detail_receiveradd_tv);
        receiverTelIv = (ImageView) findViewById(R.id.detail_receivertel_iv);
        receiverSmsIv = (ImageView) findViewById(R.id.detail_receiversms_iv);

        historyButton = (Button) findViewById(R.id.detail_history_bt);
        mailHistoryTv = (TextView) findViewById(R.id.detail_mailhistory_tv);
        mailHistoryListView = (NoScrollListView) findViewById(R.id.detail_mailhistory_lv);

        appointRecordButton = (Button) findViewById(R.id.detail_appointrecord_bt);
        appointRecordTv = (TextView) findViewById(R.id.detail_appointrecord_tv);
        appointRecordListView = (NoScrollListView) findViewById(R.id.detail_appointrecord_lv);
        appointContentLayout = (RelativeLayout) findViewById(R.id.detail_appointcontent_rl);

        mapView = (MapView)findViewById(R.id.detail_map_mv);
        // Hides the zoom buttons and removes the MapView child at index 1 before taking child 0.
        // The order matters, because removing a child shifts the indexes of the ones after it.
        mapView.showZoomControls(false);
        mapView.removeViewAt(1);
        mapChildView = mapView.getChildAt(0);

        distanceLayout = (LinearLayout)findViewById(R.id.detail_distance_ll);
        distanceTv = (TextView)findViewById(R.id.detail_distance_tv);
        distanceTitleTv = (TextView)findViewById(R.id.detail_distance_title);
        mapButton = (Button) findViewById(R.id.detail_map_bt);


        //设置界面内容
        if (appointmentOrder != null) {
            // bindData also makes scrollView visible and hides the no-data layout.
            bindData();
        } else {
            scrollView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        //地图按钮监听器
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three section buttons work the same way: GONE becomes VISIBLE with the up
                // icon, and any other state becomes GONE with the down icon. A section that starts
                // INVISIBLE is therefore hidden on the first tap.
                if (mapContentLayout.getVisibility() == View.GONE) {
                    Logger.info("显示");
                    mapContentLayout.setVisibility(View.VISIBLE);
                    mapButton.setBackgroundResource(R.drawable.icon_detail_moreup);
                } else {
                    Logger.info("隐藏");
                    mapContentLayout.setVisibility(View.GONE);
                    mapButton.setBackgroundResource(R.drawable.icon_detail_more);
                }
            }
        });

        //历史轨迹按钮监听器
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (historyContentLayout.getVisibility() == View.GONE) {
                    Logger.info("显示");
                    historyContentLayout.setVisibility(View.VISIBLE);
                    historyButton.setBackgroundResource(R.drawable.icon_detail_moreup);
                } else {
                    Logger.info("隐藏");
                    historyContentLayout.setVisibility(View.GONE);
                    historyButton.setBackgroundResource(R.drawable.icon_detail_more);
                }
            }
        });

        //预约记录按钮监听器
        appointRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appointContentLayout.getVisibility() == View.GONE) {
                    Logger.info("显示");
                    appointContentLayout.setVisibility(View.VISIBLE);
                    appointRecordButton.setBackgroundResource(R.drawable.icon_detail_moreup);
                } else {
                    Logger.info("隐藏");
                    appointContentLayout.setVisibility(View.GONE);
                    appointRecordButton.setBackgroundResource(R.drawable.icon_detail_more);
                }
            }
        });

        //解决ScrollView与地图的触摸事件冲突
        mapChildView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Action 1 is MotionEvent.ACTION_UP. Lifting the finger lets the ScrollView
                // intercept touches again, while down, move and every other action stop it from
                // taking the gesture, so the map can pan. Returning false lets the map still
                // handle the event.
                if (event.getAction() == 1)
                //当手指离开屏幕
                {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else
                //当手指触摸屏幕
                {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // 运单号长按复制
        mailNoTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Vibrates for 40 ms as feedback and copies the text shown in mailNoTv. The toast
                // prints getMailNo(), the value bindData put in that view. Returning false leaves
                // the long click unconsumed.
                final Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(40L);
                ((ClipboardManager)getSystemService(CLIPBOARD_SERVICE)).setText((mailNoTv.getText().toString()));
                CommonUtils.showToast(AppointmentDetailActivity.this, "运单号复制成功" + "\n" + appointmentOrder.getMailNo(), Toast.LENGTH_SHORT);
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page label passed to onPageStart must match the one passed to onPageEnd in onPause
        // for the statistics service to pair them.
        StatService.onPageStart(this, "预约派件-快件详情");
        // MapView needs the activity's resume, pause and destroy events forwarded to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        StatService.onPageEnd(this, "预约派件-快件详情");
    }

    @Override
    protected void onDestroy() {
        // Destroys the map before the base class runs its own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }


    /**
     * Called only when appointmentOrder is non-null. It fills the static fields, sets up the map,
     * and then starts the record and tracking requests.
     */
    private void bindData() {
        Double collectionMoney = appointmentOrder.getCollectionMoney();
        Double freightMoney = appointmentOrder.getFreightMoney();
        String receiverName = appointmentOrder.getReceiverName();
        String receiverAddress = appointmentOrder.getReceiverAddress();
        String mailNo = appointmentOrder.getMailNo();

        scrollView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

        //运单号
        mailNoTv.setText(mailNo);

        // The time row stays hidden unless a start time exists. With day D, start S, end E and an
        // assigned status, the text becomes "预约时间 D<tab>S-E(已指派)". An empty day drops both D and
        // the tab, and a status that matches none of the four values adds no suffix.
        appointmentTimeTv.setVisibility(View.GONE);
        if(appointmentOrder!=null&&appointmentOrder.getAppointTimeStart()!=null){
            appointmentTimeTv.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append("预约时间 ").append(CommonUtils.isEmpty(appointmentOrder.getAppointDay()) ? "" : appointmentOrder.getAppointDay() + "\t").append(appointmentOrder.getAppointTimeStart() + "-" + appointmentOrder.getAppointTimeEnd());
            if(appointmentOrder.getOrderStatus()!=null){
                if(appointmentOrder.getOrderStatus().equals(Enumerate.AppointmentStatus.not_assigned.getType())){
                    sb.append(" (未指派)");
                }else if(appointmentOrder.getOrderStatus().equals(Enumerate.AppointmentStatus.assigned.getType())){
                    sb.append("(已指派)");
                }else if(appointmentOrder.getOrderStatus().equals(Enumerate.AppointmentStatus.normal_signed.getType())){
                    sb.append("(已签收)");
                }else if(appointmentOrder.getOrderStatus().equals(Enumerate.AppointmentStatus.cancel.getType())){
                    sb.append("(已取消)");
                }
            }
            appointmentTimeTv.setText(sb.toString());
        }

        //代收金额
        if (collectionMoney != null && collectionMoney != 0) {
            collectionLayout.setVisibility(View.VISIBLE);
            collectionTv.setText(AppUtils.formatDecimal(collectionMoney) + "元");
        } else {
            collectionLayout.setVisibility(View.GONE);
        }
        //运费
        if (freightMoney != null && freightMoney != 0) {
            freightLayout.setVisibility(View.VISIBLE);
            freightTv.setText(AppUtils.formatDecimal(freightMoney) + "元");
        } else {
            freightLayout.setVisibility(View.GONE);
        }

        // An empty name hides the whole row. Otherwise the text is chosen in order: a name
        // containing "*" shows a fixed notice, and any other name is shown as it is.
        if (CommonUtils.isEmpty(receiverName)) {  // 如果收件人信息为空，则不显示收件人栏
            receiverNameLayout.setVisibility(View.GONE);
        } else {
            receiverNameLayout.setVisibility(View.VISIBLE);
            //如果收件人为空或null,则显示无;如果有*,则为淘宝件;其他显示
            if (CommonUtils.isEmpty(receiverName)) {
                receiverNameTv.setText("无");
            } else {
                if (receiverName.contains("*")) {
                    receiverNameTv.setText("淘宝件无信息");
                } else {
                    receiverNameTv.setText(receiverName);
                }
            }
            //如果收件人为N/A,则显示无
            if (!CommonUtils.isEmpty(receiverName)) {
                // Runs after the text above, so a name that trims to "N/A" ends up showing "无".
                if (receiverName.trim().equals("N/A")) {
                    receiverNameTv.setText("无");
                }
            }
        }



        // The address row is made visible only for a non-empty address that does not trim to
        // "N/A"; otherwise its visibility is left as the layout sets it.
        if (!CommonUtils.isEmpty(receiverAddress)) {
            if (!receiverAddress.trim().equals("N/A")) {
                receiverAddLayout.setVisibility(View.VISIBLE);
                receiverAddTv.setText(receiverAddress);
            }
        }

        Double lat = appointmentOrder.getLat();
        Double lng = appointmentOrder.getLng();

        // Both coordinates must be non-null and non-zero; if either is zero, the map section is
        // hidden and no operation marker is requested.
        if (lat!=null&&lat!=0&&lng!=null&&lng!=0) {
            mapLayout.setVisibility(View.VISIBLE);
            baiduMap = mapView.getMap();
            // The flag set here tells addOrderOperationMarker whether it can fit the markers on
            // screen right away or must wait for loading.
            baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mapLoaded = true;
                }
            });
            LatLng latLng = new LatLng(lat, lng);
            BitmapDescriptor collectPoint = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_collect);
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(collectPoint);
            // Kept in the list as well as drawn on the map, because addOrderOperationMarker clears
            // the map and redraws everything from the list.
            overlayOptionsList.add(markerOptions);
            baiduMap.addOverlay(markerOptions);
            //地图缩放级别设为15
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(15f).build());
            // Centres on the receiver at zoom 15 until an operation marker arrives and the view is
            // refitted.
            baiduMap.setMapStatus(mapStatusUpdate);
            // The label describes the distance measured in addOrderOperationMarker, which asks for
            // the coordinates of operation type 2 and draws them with their own icon.
            distanceTitleTv.setText("签收操作距收件人");
            //获取签收坐标
            addOrderOperationMarker(new Byte((byte) 2), BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_qian));
        } else {
            mapLayout.setVisibility(View.GONE);
        }

        //加载预约记录
        loadAppointRecords();
        //加载轨迹信息
        loadTrajectory();
    }

    // 加载轨迹信息
    private void loadTrajectory() {
        // Asks the server for the tracking history under the GETTRAIL command, sending the mail
        // number as commonParam.
        String mailNo = appointmentOrder.getMailNo();
        Map<String, String> map = new HashMap<>();
        map.put("commonParam", mailNo);
        new ApiClient(this).send(0, ApiConfig.ApiCommand.GETTRAIL.getCode(), null, map, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                CResponseBody jsonBean = (CResponseBody) object;
                // Any code other than C1000 is routed to onFailure with the server's code and
                // prompt, so the failure text and error display are shared.
                if (jsonBean.getCode().equals(CodeEnum.C1000.getCode())) {
                    //显示轨迹详情
                    trajectoryList = (List<TrajectoryResp>) jsonBean.getLst();
                    // An empty or missing list keeps the text view showing "无走件记录" and leaves
                    // mailHistoryLayout unchanged. A non-empty list hides the text and shows the
                    // list.
                    if (trajectoryList == null || trajectoryList.size() <= 0) {
                        mailHistoryTv.setText("无走件记录");
                    } else {
                        mailHistoryTv.setVisibility(View.GONE);
                        mailHistoryLayout.setVisibility(View.VISIBLE);
                        trajectoryAdapter = new TrajectoryAdapter(AppointmentDetailActivity.this, trajectoryList);
                        mailHistoryListView.setAdapter(trajectoryAdapter);
                    }

                } else {
                    this.onFailure(null, jsonBean.getCode(), jsonBean.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                mailHistoryTv.setText("走件记录获取失败");
                // Passes the code and message to the base class's presenter for display.
                presenter.showError(code,msg);
            }
        });

    }

    /**
     * Works like loadTrajectory with the APPOINTMENTSTATUS command, filling the appointment record
     * list instead.
     */
    private void loadAppointRecords (){
        String mailNo = appointmentOrder.getMailNo();
        Map<String, String> map = new HashMap<>();
        map.put("commonParam", mailNo);
        new ApiClient(this).send(1, ApiConfig.ApiCommand.APPOINTMENTSTATUS.getCode(), null, map, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                CResponseBody jsonBean = (CResponseBody) object;
                if (jsonBean.getCode().equals(CodeEnum.C1000.getCode())) {
                    //显示预约记录信息
                    List appointRecords = jsonBean.getLst();
                    if (appointRecords != null && appointRecords.size() > 0) {
                        appointRecordTv.setVisibility(View.GONE);
                        // The raw list from the response goes straight to MailHistoryAdapter.
                        MailHistoryAdapter mailHistoryAdapter = new MailHistoryAdapter(AppointmentDetailActivity.this,appointRecords);
                        appointRecordListView.setAdapter(mailHistoryAdapter);
                    } else {
                        // An empty or missing list keeps appointRecordTv visible with this text.
                        appointRecordTv.setText("无预约记录");
                    }

                } else {
                    this.onFailure(null, jsonBean.getCode(), jsonBean.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                appointRecordTv.setText("预约记录获取失败");
                presenter.showError(code,msg);
            }
        });
    }

    /**
     * addOrderOperationMarker:(获取操作订单坐标). <br/>
     */
    private void addOrderOperationMarker(Byte operationType, BitmapDescriptor marker) {
        // Identifies the operation by mail number and operation type; it is sent as a request
        // object, with no parameter map.
        OrderOperationReq operationReq = new OrderOperationReq();
        operationReq.setMailNo(appointmentOrder.getMailNo());
        operationReq.setOperationType(operationType);
        new ApiClient(this).send(1, ApiConfig.ApiCommand.ORDEROPERATIONPOI.getCode(), operationReq, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                CResponseBody jsonBean = (CResponseBody) object;
                if (jsonBean.getCode().equals(CodeEnum.C1000.getCode())) {
                    //显示操作坐标
                    OrderOperationResp operationResp = (OrderOperationResp) jsonBean.getObj();
                    if(operationResp!=null){
                        Double operationLat = operationResp.getOperationLat();
                        Double operationLng = operationResp.getOperationLng();
                        if (operationLat!=null&&operationLat!=0&&operationLng!=null&&operationLng!=0) {
                            LatLng latLng = new LatLng(operationLat, operationLng);
                            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(marker);
                            // Added to the shared list so the OverlayManager below draws it
                            // together with the receiver marker.
                            overlayOptionsList.add(markerOptions);
                            baiduMap.addOverlay(markerOptions);
                            // Reads its overlays from overlayOptionsList. Returning true from
                            // onMarkerClick consumes marker taps, while polyline taps are left
                            // unconsumed.
                            final OverlayManager overlayManager = new OverlayManager(baiduMap) {
                                @Override
                                public boolean onPolylineClick(Polyline polyline) {
                                    return false;
                                }

                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    return true;
                                }

                                @Override
                                public  List<OverlayOptions> getOverlayOptions() {
                                    return   overlayOptionsList;
                                }
                            };
                            //Marker点添加到地图中
                            baiduMap.clear();
                            // Redraws every entry of overlayOptionsList after the map was cleared
                            // just above; without their list entries, the markers added directly
                            // would vanish.
                            overlayManager.addToMap();
                            //地图回调方法，将所有marker在屏幕上呈现
                            if (mapLoaded) {
                                // Fits all markers on screen and then zooms out one level to leave
                                // a margin. For example, a span that fits at zoom 17 ends at 16.
                                overlayManager.zoomToSpan();
                                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(baiduMap.getMapStatus().zoom-1).build()));
                            } else {
                            // Before the map has loaded, fitting is deferred to a load callback
                            // that does the same two steps.
                            baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                                @Override
                                public void onMapLoaded() {
                                    overlayManager.zoomToSpan();
                                    //再缩小一级
                                    baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(baiduMap.getMapStatus().zoom-1).build()));
                                }
                            });
                            }
                            //计算两点距离
                            Double distanceDouble = DistanceUtil.getDistance(new LatLng(appointmentOrder.getLat(), appointmentOrder.getLng()), latLng);
                            // DistanceUtil gives the distance in metres between the receiver and
                            // the operation point, so dividing by 1000 gives kilometres: 2350 m
                            // becomes 2.35 before formatDecimal formats it.
                            if(distanceDouble!=null){
                                distanceTv.setText(AppUtils.formatDecimal(distanceDouble / 1000) + "公里");
                                distanceLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    this.onFailure(null, jsonBean.getCode(), jsonBean.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                // Only reports the error; the receiver marker and its zoom-15 view stay as they
                // were.
                presenter.showError(code,msg);
            }
        });

    }

}
