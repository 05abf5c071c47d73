/*
 * Shows the details of one collection order. initViews reads the serialized CollectOrder from the
 * launching Intent. initData inflates the layout, binds the views, and then either fills the
 * screen through fillOrderDetail or shows the no-data panel. initListeners wires the panel
 * toggles, the long-press copy of the waybill number and the issue screen. fillOrderDetail decides
 * which rows are visible, puts a start marker on the embedded map and starts up to two server
 * requests: loadTrail fills the tracking list, and loadOperationPoint adds an operation-point
 * marker, fits the camera to both markers and shows the distance between them.
 */
package com.talnelin.walkermanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.cyrafen.sdk.manage.CollectOrder;
import com.cyrafen.sdk.manage.req.OrderOperationReq;
import com.cyrafen.sdk.manage.resp.OrderOperationResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.gridview.NoScrollListView;
import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.TrajectoryAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on the FBaseActivity hooks and on the inherited presenter, which both request callbacks
 * use to report errors. Views are bound in initData, so no listener or lifecycle method may touch
 * them before that hook has run.
 */
public class DeliveryDetailActivity extends FBaseActivity {
    /* 标题 */
    public TextView titleText;
    public ImageButton titleRightButton;

    private ScrollView mainScrollView;// 主要显示内容
    public LinearLayout noDataLayout;// 无数据显示
    private RelativeLayout mailProblemLayout;// 问件
    private RelativeLayout mailHistoryLayout;// 走件
    private RelativeLayout historyContentLayout;
    private RelativeLayout collectionLayout;// 代收金额
    private RelativeLayout freightLayout;// 运费
    private RelativeLayout goodsValueLayout;// 声明价值
    private RelativeLayout receiverNameLayout;// 收件人
    private RelativeLayout receiverAddressLayout;// 收件地址
    private RelativeLayout senderNameLayout;// 寄件人
    private RelativeLayout senderAddressLayout;// 寄件地址
    private RelativeLayout mapLayout;// 地图
    private RelativeLayout mapContentLayout;

    private TextView mailNoText;// 运单号
    private TextView collectionText;// 代收金额
    private TextView freightText;// 运费
    private TextView goodsValueText;// 声明价值
    private TextView receiverNameText;// 收件人
    private TextView receiverAddressText;// 收件地址
    private TextView senderNameText;// 寄件人
    private TextView senderAddressText;// 寄件地址
    private TextView mailHistoryText;
    private TextView mailProblemText;
    private TextView freightNameText;// 运费名称#运费：
    public LinearLayout distanceLayout;// 距离
    private TextView distanceText;// 相距距离

    private ImageView receiverTelImage;// 收件人电话
    private ImageView receiverSmsImage;// 收件人短信
    private ImageView senderTelImage;// 寄件人电话
    private ImageView senderSmsImage;// 寄件人短信
    private NoScrollListView mailHistoryList;// 走件记录
    private Button historyButton;
    private Button mapButton;
    private MapView mapView;// 地图
    private BaiduMap baiduMap;// 地图
    /**
     * Holds marker options in the order they were added: first the start point from
     * fillOrderDetail, then the operation point from loadOperationPoint. The OverlayManager
     * returns this same list, so both markers can be redrawn after the map is cleared.
     */
    private List<OverlayOptions> overlayOptions = new ArrayList<OverlayOptions>();// 点标记集合
    /**
     * This is child 0 of the map view, taken after zoom controls are hidden and child index 1 is
     * removed. Its touch listener keeps the enclosing scroll view from stealing map drags.
     */
    private View mapTouchView;

    /**
     * A new adapter is created on each successful tracking response that has at least one record.
     */
    private TrajectoryAdapter trailAdapter;
    private TextView distanceTitleText;
    /**
     * Null when the Intent carried no order. In that case fillOrderDetail is skipped and only the
     * no-data panel is shown.
     */
    public CollectOrder collectOrder;

    // FBaseActivity按initViews → initData → initListeners的顺序调用：先读Intent，再建界面
    @Override
    protected void initViews() {
        // getSerializableExtra returns null when the "collectOrder" extra is absent, and initData
        // checks for that before filling any rows.
        collectOrder = (CollectOrder) getIntent().getSerializableExtra("collectOrder");
    }

    @Override
    protected void initData() {
        // The layout is inflated here rather than in initViews, so every findViewById call and
        // every listener registration must come after this line.
        setContentView(R.layout.activity_delivery_detail);

        titleText = (TextView) findViewById(R.id.title_center_tv);
        titleText.setText("快件详情");
        titleRightButton = (ImageButton) findViewById(R.id.title_right_ib);
        // The flag is a boxed Byte. Checking it for null first keeps the comparison with 1 from
        // unboxing a missing value.
        Byte problem = collectOrder != null ? collectOrder.getProblem() : null;
        if(problem != null && problem == 1 && !FApplication.getInstance().dataManager.getRole().equals(Enumerate.ManagerRole.provinceCode.getCode().toString())){
            //问件标记为1且非省区用户时才显示问件入口
            titleRightButton.setVisibility(View.VISIBLE);
            titleRightButton.setImageResource(R.drawable.icon_issue_sign);
        }
        noDataLayout = (LinearLayout) findViewById(R.id.fail_detailnodate_ll);
        mainScrollView = (ScrollView) findViewById(R.id.detail_main_sv);
        mailProblemLayout = (RelativeLayout) findViewById(R.id.detail_mailproblem_rl);
        mailHistoryLayout = (RelativeLayout) findViewById(R.id.detail_mailhistory_rl);
        historyContentLayout = (RelativeLayout) findViewById(R.id.detail_historycontent_rl);
        mapLayout = (RelativeLayout) findViewById(R.id.detail_map_rl);
        mapContentLayout = (RelativeLayout) findViewById(R.id.detail_map_content_rl);

        mailNoText = (TextView) findViewById(R.id.detail_mailno_tv);
        mailProblemText = (TextView) findViewById(R.id.detail_mailproblem_tv);
        collectionLayout = (RelativeLayout) findViewById(R.id.detail_collection_rl);
        freightLayout = (RelativeLayout) findViewById(R.id.detail_freight_rl);
        receiverNameLayout = (RelativeLayout) findViewById(R.id.detail_receivername_rl);
        receiverAddressLayout = (RelativeLayout) findViewById(R.id.detail_receiveradd_rl);
        senderNameLayout = (RelativeLayout) findViewById(R.id.detail_sendername_rl);
        senderAddressLayout = (RelativeLayout) findViewById(R.id.detail_senderadd_rl);
        goodsValueLayout = (RelativeLayout) findViewById(R.id.detail_goodsvalue_rl);

        goodsValueText = (TextView) findViewById(R.id.detail_goodsvalue_tv);
        collectionText = (TextView) findViewById(R.id.detail_collection_tv);
        freightText = (TextView) findViewById(R.id.detail_freight_tv);
        receiverNameText = (TextView) findViewById(R.id.detail_receivername_tv);
        receiverAddressText = (TextView) findViewById(R.id.detail_receiveradd_tv);
        senderNameText = (TextView) findViewById(R.id.detail_sendername_tv);
        senderAddressText = (TextView) findViewById(R.id.detail_senderadd_tv);

        receiverTelImage = (ImageView) findViewById(R.id.detail_receivertel_iv);
        receiverSmsImage = (ImageView) findViewById(R.id.detail_receiversms_iv);
        senderTelImage = (ImageView) findViewById(R.id.detail_sendertel_iv);
        senderSmsImage = (ImageView) findViewById(R.id.detail_sendersms_iv);
        historyButton = (Button) findViewById(R.id.detail_history_bt);
        mapButton = (Button) findViewById(R.id.detail_map_bt);
        mailHistoryText = (TextView) findViewById(R.id.detail_mailhistory_tv);
        mailHistoryList = (NoScrollListView) findViewById(R.id.detail_mailhistory_lv);
        freightNameText = (TextView) findViewById(R.id.detail_freightname_tv);
        distanceLayout = (LinearLayout) findViewById(R.id.detail_distance_ll);
        distanceText = (TextView) findViewById(R.id.detail_distance_tv);
        distanceTitleText = (TextView) findViewById(R.id.detail_distance_title);
        mapView = (MapView) findViewById(R.id.detail_map_mv);
        mapView.showZoomControls(false);// 隐藏放大缩小
        mapView.removeViewAt(1);
        // Touch handling is attached to this inner view rather than to the MapView itself.
        mapTouchView = mapView.getChildAt(0);
        // With no order, initListeners still runs afterwards. Its handlers only read collectOrder
        // from views that stay hidden or unfilled in that case.
        if (collectOrder != null) {
            fillOrderDetail();
        } else {
            mainScrollView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        // The base class listeners are registered before this screen adds its own.
        super.initListeners();
        // Expands or collapses the tracking panel. The button background follows the state: the up
        // arrow when the panel is expanded, the plain arrow when it is collapsed.
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(historyContentLayout.getVisibility() == View.GONE){
                    Logger.info("显示");
                    historyContentLayout.setVisibility(View.VISIBLE);
                    historyButton.setBackgroundResource(R.drawable.icon_detail_moreup);
                }else{
                    Logger.info("隐藏");
                    historyContentLayout.setVisibility(View.GONE);
                    historyButton.setBackgroundResource(R.drawable.icon_detail_more);
                }
            }
        });
        // Expands or collapses the map panel, with the same arrow convention as the tracking
        // toggle.
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mapContentLayout.getVisibility() == View.GONE){
                    Logger.info("显示");
                    mapContentLayout.setVisibility(View.VISIBLE);
                    mapButton.setBackgroundResource(R.drawable.icon_detail_moreup);
                }else{
                    Logger.info("隐藏");
                    mapContentLayout.setVisibility(View.GONE);
                    mapButton.setBackgroundResource(R.drawable.icon_detail_more);
                }
            }
        });
        // While a finger is down or moving on the map, the scroll view is told not to intercept,
        // so pans and zooms reach the map. ACTION_UP hands interception back to the scroll view.
        // Returning false lets the map still consume the event itself.
        mapTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mainScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mainScrollView
                            .requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        mailNoText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The text is trimmed only for the emptiness test. The clipboard receives the
                // untrimmed text, and the toast shows the order's own waybill number.
                String mailNo = mailNoText.getText().toString().trim();
                if (!CommonUtils.isEmpty(mailNo)) {
                    // 震动40ms
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrator.vibrate needs the VIBRATE permission. The 40 ms pulse confirms the
                    // copy by touch.
                    vibrator.vibrate(40);
                    // 复制
                    ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    mClipboardManager.setText(mailNoText.getText().toString());
                    CommonUtils.showToast(DeliveryDetailActivity.this, "运单号复制成功\n"+collectOrder.getExpressNo(), Toast.LENGTH_SHORT);
                }
                return false;
            }
        });
        // Opens the issue-result screen for this waybill, passing "skipcode" as true. initData
        // only makes this button visible when collectOrder is non-null and its problem flag is 1.
        titleRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DeliveryDetailActivity.this, ExpressIssueResultActivity.class);
                intent.putExtra("mailNo", collectOrder.getExpressNo());
                intent.putExtra("skipcode", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view receives the activity lifecycle: resume and pause are forwarded after
        // super, and destroy is forwarded before super.
        mapView.onResume();
        // Page statistics are paired under the same page name: they start here and end in onPause.
        StatService.onPageStart(this, "快件详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        StatService.onPageEnd(this, "快件详情");
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the activity's own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 填充数据
     */
    private void fillOrderDetail() {
        // Amounts are boxed Doubles. A row is hidden when its value is null or exactly 0; for
        // example, freight 0.0 hides the freight row, while 12.5 shows formatDecimal(12.5)
        // followed by the yuan sign.
        Double collection = collectOrder.getCollection();
        Double freight = collectOrder.getFreight();
        Double declaredValue = collectOrder.getGoodsValue();
        String mailNo = collectOrder.getExpressNo();
        String receiverName = collectOrder.getReceiverName();
        String receiverAddress = collectOrder.getReceiverAddress();
        String receiverMobile = collectOrder.getReceiverMobile();
        String senderName = collectOrder.getSenderName();
        String senderAddress = collectOrder.getSenderAddress();

        // The content view and the no-data view are switched here as well as in initData, so this
        // method leaves exactly one of them visible.
        mainScrollView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

        if (!CommonUtils.isEmpty(mailNo)) {
            mailNoText.setText(mailNo);
        }

        // Null is tested first, so the comparison with 0 never unboxes a null value.
        if (collection == null || collection == 0) {
            collectionLayout.setVisibility(View.GONE);
        } else {
            collectionLayout.setVisibility(View.VISIBLE);
            collectionText.setText(AppUtils.formatDecimal(collection) + "元");
        }

        if (freight == null || freight == 0) {
            freightLayout.setVisibility(View.GONE);
        } else {
            freightLayout.setVisibility(View.VISIBLE);
            // The freight label is set only when the freight row is shown.
            freightNameText.setText("运费：");
            freightText.setText(AppUtils.formatDecimal(freight) + "元");
        }

        if (declaredValue == null || declaredValue == 0) {
            goodsValueLayout.setVisibility(View.GONE);
        } else {
            goodsValueLayout.setVisibility(View.VISIBLE);
            goodsValueText.setText(AppUtils.formatDecimal(declaredValue) + "元");
        }

        // The receiver row appears if either the name or the mobile is present, but only the name
        // is displayed. An empty name shows 无, a name containing * shows a fixed placeholder, and
        // any other name is shown as-is. A trimmed name equal to N/A is then overridden to 无. For
        // example, " N/A " with a mobile set shows 无.
        if (CommonUtils.isEmpty(receiverName) && CommonUtils.isEmpty(receiverMobile)) {
            receiverNameLayout.setVisibility(View.GONE);
        } else {
            receiverNameLayout.setVisibility(View.VISIBLE);
            if (CommonUtils.isEmpty(receiverName)) {
                receiverNameText.setText("无");
            } else {
                if (receiverName.contains("*")) {
                    receiverNameText.setText("淘宝件无信息");
                } else {
                    receiverNameText.setText(receiverName);
                }
            }
            if (!CommonUtils.isEmpty(receiverName) && receiverName.trim().equals("N/A")) {
                // 名字为N/A时，和无名字一样显示无
                receiverNameText.setText("无");
            }
        }

        // The address rows are only ever switched to visible in this class. When the address is
        // empty or N/A, the row keeps the visibility set in the layout.
        if (CommonUtils.isEmpty(receiverAddress) || receiverAddress.trim().equals("N/A")) {
            // 地址为空或为N/A时不显示
        } else {
            receiverAddressLayout.setVisibility(View.VISIBLE);
            receiverAddressText.setText(receiverAddress);
        }

        // Unlike the receiver row, the sender row depends only on the name. The * placeholder and
        // the N/A override work the same way as for the receiver.
        if (CommonUtils.isEmpty(senderName)) {
            senderNameLayout.setVisibility(View.GONE);
        } else {
            senderNameLayout.setVisibility(View.VISIBLE);

            if (CommonUtils.isEmpty(senderName)) {
                senderNameText.setText("无");
            } else {
                if (senderName.contains("*")) {
                    senderNameText.setText("淘宝件无信息");
                } else {
                    senderNameText.setText(senderName);
                }
            }
            if (!CommonUtils.isEmpty(senderName) && senderName.trim().equals("N/A")) {
                // 名字为N/A时，和无名字一样显示无
                senderNameText.setText("无");
            }
        }

        if (CommonUtils.isEmpty(senderAddress) || senderAddress.trim().equals("N/A")) {
            // 地址为空或为N/A时不显示
        } else {
            senderAddressLayout.setVisibility(View.VISIBLE);
            senderAddressText.setText(senderAddress);
        }

        // The map is hidden when either sender coordinate is null or 0, or when the order is
        // signed and a receiver coordinate is null. For example, a signed order with valid sender
        // coordinates but a null receiver latitude shows no map. Otherwise the map centres at zoom
        // 15 on the start point.
        Double senderLat = collectOrder.getSenderLat();
        Double senderLng = collectOrder.getSenderLng();
        if (senderLat == null || senderLat == 0 || senderLng == null || senderLng == 0
                || (Enumerate.SendMailStatus.SIGNED.getCode().equals(collectOrder.getSendMailStatus())
                && (collectOrder.getReceiverLat() == null || collectOrder.getReceiverLng() == null))) {
            mapLayout.setVisibility(View.GONE);
        } else {
            mapLayout.setVisibility(View.VISIBLE);
            baiduMap = mapView.getMap();
            BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_send);
            BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_get);
            distanceTitleText.setText("取件操作距寄件人");
            // For signed orders the start marker moves to the receiver coordinates and uses the
            // collect and sign icons and the signing caption. From here on, the sender-named
            // variables hold receiver values.
            if(Enumerate.SendMailStatus.SIGNED.getCode().equals(collectOrder.getSendMailStatus())){
                //已签收
                senderLat = collectOrder.getReceiverLat();
                senderLng = collectOrder.getReceiverLng();
                startIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_collect);
                endIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_qian);
                distanceTitleText.setText("签收操作距收件人");
            }
            LatLng latLng = new LatLng(senderLat, senderLng);
            OverlayOptions overlayOptiona = new MarkerOptions().position(
                    latLng).icon(startIcon);
            // The start marker is kept in overlayOptions and also drawn immediately, so it is
            // visible before the operation-point request returns and can be redrawn after the map
            // is cleared.
            overlayOptions.add(overlayOptiona);
            baiduMap.addOverlay(overlayOptiona);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(15.0f);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(builder.build());
            // 给地图设置状态
            baiduMap.setMapStatus(mapStatusUpdate);
            //如果已取件，就查取件的操作点，如果是签收就查签收的操作点
            if(Enumerate.SendMailStatus.SIGNED.getCode().equals(collectOrder.getSendMailStatus())){
                //已签收 操作类型：2-签收(收件人)
                loadOperationPoint(new Byte((byte)2), endIcon);
            }else if(Enumerate.SendMailStatus.COLLECTED.getCode().equals(collectOrder.getSendMailStatus())){
                //已取件 操作类型：1-取件
                loadOperationPoint(new Byte((byte)1), endIcon);
            }
        }

        // A blank waybill number shows the no-records text without sending a request. Otherwise
        // the text keeps its layout value until the response arrives.
        if (CommonUtils.isEmpty(collectOrder.getExpressNo())) {
            // 运单号为空时无走件记录
            mailHistoryText.setText("无走件记录");
        } else {
            loadTrail();
        }
    }

    /**
     * 请求走件信息
     */
    private void loadTrail() {
        // The waybill number is sent as the single "commonParam" entry of a string map, with no
        // request object. ApiClient gets 0 here but 1 in loadOperationPoint, along with a
        // different command code.
        String mailNo = collectOrder.getExpressNo();
        Map<String, String> commonParam = new HashMap<String, String>();;
        commonParam.put("commonParam", mailNo);
        new ApiClient(this).send(
                0,
                ApiConfig.ApiCommand.GETTRAIL.getCode(),
                null, commonParam, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object responseObject) {
                        // Only code C1000 counts as success. Any other code is passed to this
                        // callback's own onFailure with the server's code and prompt, so both
                        // paths show the failure text and the error.
                        CResponseBody response = (CResponseBody) responseObject;
                        if (response.getCode().equals(CodeEnum.C1000.getCode())) {
                            List lst = response.getLst();
                            // A non-empty list hides the placeholder text, shows the tracking
                            // panel and binds a fresh adapter. A null or empty list leaves the
                            // panel untouched and shows the no-records text.
                            if (lst != null && lst.size() > 0) {
                                mailHistoryText.setVisibility(View.GONE);
                                mailHistoryLayout.setVisibility(View.VISIBLE);
                                trailAdapter = new TrajectoryAdapter(DeliveryDetailActivity.this,lst);
                                mailHistoryList.setAdapter(trailAdapter);
                            } else {
                                mailHistoryText.setText("无走件记录");
                            }
                        } else {
                            onFailure(null, response.getCode(),response.getPrompt());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int code,String message) {
                        // Runs for transport failures and for non-C1000 codes, which pass a null
                        // throwable.
                        mailHistoryText.setText("走件记录获取失败");
                        presenter.showError(code, message);
                    }
                });
    }

    /**
     * 获取需要标点的POI位置和计算是否是录单点的距离
     * @param operationType 操作点类型
     * @param endIcon 操作点
     */
    private void loadOperationPoint(Byte operationType, final BitmapDescriptor endIcon) {
        // The operation type is 2 for signed orders and 1 for collected ones, as chosen in
        // fillOrderDetail. Orders with any other status never reach this request.
        OrderOperationReq req = new OrderOperationReq();
        req.setMailNo(collectOrder.getExpressNo());
        req.setOperationType(operationType);
        new ApiClient(this).send(
                1,
                ApiConfig.ApiCommand.ORDEROPERATIONPOI.getCode(), req,
                null, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object responseObject) {
                        CResponseBody response = (CResponseBody) responseObject;
                        if (response.getCode().equals(CodeEnum.C1000.getCode())) {
                            // A null response object returns without adding anything, so the map
                            // keeps only the start marker and no distance is shown.
                            OrderOperationResp orderResult= (OrderOperationResp) response.getObj();
                            if (orderResult != null) {
                                // 标点
                                Double operationLat = orderResult.getOperationLat();
                                Double operationLng = orderResult.getOperationLng();
                                // Missing or zero coordinates return early, so no second marker,
                                // no camera fit and no distance appear. For example, an operation
                                // latitude of 0.0 stops here.
                                if (operationLat == null || operationLat == 0 || operationLng == null || operationLng == 0) {
                                    //latitude 和longitude无效直接返回
                                    return;
                                }
                                LatLng latLng = new LatLng(operationLat, operationLng);
                                OverlayOptions overlayOptionb = new MarkerOptions().position(latLng).icon(endIcon);
                                // The operation marker is appended to the shared list and drawn.
                                // The map is then cleared and redrawn from that list, which leaves
                                // exactly the start and operation markers.
                                overlayOptions.add(overlayOptionb);
                                baiduMap.addOverlay(overlayOptionb);
                                // onMarkerClick returns true, so marker taps are consumed.
                                // getOverlayOptions returns the activity's list rather than a
                                // copy, so the manager sees whatever that list holds.
                                final OverlayManager manager = new OverlayManager(
                                        baiduMap) {
                                    @Override
                                    public boolean onPolylineClick(Polyline polyline) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onMarkerClick(Marker marker) {
                                        return true;
                                    }

                                    @Override
                                    public List<OverlayOptions> getOverlayOptions() {
                                        return overlayOptions;
                                    }
                                };
                                // 向地图添加marker点
                                baiduMap.clear();
                                // The clear just above removes the directly added markers, so the
                                // redraw does not show each one twice.
                                manager.addToMap();

                                // 要在onMapLoaded()以后才能正确设置缩放级别。这样缩小一级，看marker的效果更好
                                baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                                    @Override
                                    public void onMapLoaded() {
                                        // zoomToSpan fits both markers on screen, and the
                                        // following status update backs off one level. For
                                        // example, a fitted level of 17 ends at 16.
                                        manager.zoomToSpan();
                                        baiduMap.setMapStatus(MapStatusUpdateFactory
                                                .newMapStatus(new MapStatus.Builder()
                                                        .zoom(baiduMap.getMapStatus().zoom - 1)
                                                        .build()));
                                    }
                                });
                                //根据操作时的经纬度（录单点）计算距离地址簿地址的距离
                                LatLng operaLatLng;
                                // The distance is measured from the receiver coordinates for
                                // signed orders and from the sender coordinates for collected
                                // ones. Any other status leaves the reference point null.
                                if(Enumerate.SendMailStatus.SIGNED.getCode().equals(collectOrder.getSendMailStatus())){
                                    //收件人纬度、经度
                                    operaLatLng = new LatLng(collectOrder.getReceiverLat(), collectOrder.getReceiverLng());
                                }else if(Enumerate.SendMailStatus.COLLECTED.getCode().equals(collectOrder.getSendMailStatus())){
                                    //寄件人纬度、经度
                                    operaLatLng = new LatLng(collectOrder.getSenderLat(), collectOrder.getSenderLng());
                                }else{
                                    operaLatLng = null;
                                }
                                // DistanceUtil returns metres, so dividing by 1000 gives
                                // kilometres. For example, 2350 m is shown as formatDecimal(2.35)
                                // followed by 公里.
                                Double distance = DistanceUtil.getDistance(operaLatLng, latLng);
                                if(distance != null){
                                    //显示相距的距离
                                    distanceText.setText(AppUtils.formatDecimal(distance/1000) + "公里");
                                    distanceLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            onFailure(null, response.getCode(),response.getPrompt());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int code,String message) {
                        // A failure only reports the error. The map keeps the start marker that
                        // fillOrderDetail placed, and the distance row is not shown.
                        presenter.showError(code, message);
                    }
                });
    }
}
