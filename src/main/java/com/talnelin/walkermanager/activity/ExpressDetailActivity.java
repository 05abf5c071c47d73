/*
 * Shows the details of one express order passed in the launching Intent under "orderResp". It
 * fills text rows for amounts, sender and receiver, puts the order's coordinate on a Baidu map,
 * and asynchronously fetches the trail, appointment records and operation position. initViews only
 * reads the order. initData then depends on it: it inflates the layout, binds every view and calls
 * fillOrderDetail, or shows the no-data layout. fillOrderDetail sets baiduMap and markerOverlay
 * before drawOperationPoi can run, and drawOperationPoi's callback reads both fields.
 * initListeners wires the section toggles, map touch handling, copy-on-long-press and the issue
 * button.
 */
package com.talnelin.walkermanager.activity;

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
import com.cyrafen.sdk.manage.req.OrderOperationReq;
import com.cyrafen.sdk.manage.resp.OrderOperationResp;
import com.cyrafen.sdk.manage.resp.OrderResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.gridview.NoScrollListView;
import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.FApplication;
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
 *
 *类说明：快件详情
 */
public class ExpressDetailActivity extends FBaseActivity {
	
	public TextView titleText;
	/**
	 * Made visible with the issue icon only for orders flagged as problems and for roles other
	 * than the province role; a click opens issue feedback for the order's express number.
	 */
	public ImageButton rightButton;
	
	/**
	 * Holds all detail rows; it is swapped with noDataLayout depending on whether an order is
	 * present.
	 */
	private ScrollView scrollView;
	public LinearLayout noDataLayout;
	private RelativeLayout mailProblemLayout;
	private RelativeLayout collectionLayout;
	private RelativeLayout freightLayout;
	private RelativeLayout receiverNameLayout;
	private RelativeLayout receiverAddressLayout;
	private RelativeLayout senderNameLayout;
	private RelativeLayout senderAddressLayout;
	private RelativeLayout mailHistoryLayout;
	private RelativeLayout historyContentLayout;
	/**
	 * Outer map section, hidden when the order has no usable coordinate; mapContentLayout inside
	 * it is what mapButton expands and collapses.
	 */
	private RelativeLayout mapLayout;
	private RelativeLayout mapContentLayout;
	private RelativeLayout mailNoLayout;
	private RelativeLayout appointContentLayout;
	private RelativeLayout appointRecordLayout;
	private RelativeLayout goodsValueLayout;
	
	public LinearLayout distanceLayout;
	
	private TextView mailNoText;
	private TextView mailProblemText;
	private TextView collectionText;
	private TextView freightNameText;
	private TextView freightText;
	private TextView receiverNameText;
	private TextView receiverAddressText;
	private TextView senderNameText;
	private TextView senderAddressText;
	private TextView mailHistoryText;
	private TextView appointRecordText;

    private ImageView senderTelIcon;
    private ImageView senderSmsIcon;
    private ImageView receiverTelIcon;
    private ImageView receiverSmsIcon;
    private TextView goodsValueText;

	private TextView distanceText;
	private TextView distanceTitleText;

	private Button historyButton;
	private Button mapButton;
    private Button appointRecordButton;

	/**
	 * NoScrollListView is used for both lists because they sit inside scrollView.
	 */
	private NoScrollListView mailHistoryList;
    private NoScrollListView appointRecordList;
	private TrajectoryAdapter trailAdapter;

	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Child 0 of the MapView, taken after the child at index 1 is removed; its touch listener
	 * settles which of the map or scrollView receives drags.
	 */
	private View mapTouchView;

	//地图数据
    private OverlayOptions markerOverlay;
    /**
     * Marker at the position returned for the order operation; it is paired with markerOverlay for
     * span fitting.
     */
    private OverlayOptions operationOverlay;
    /**
     * Backing list that the OverlayManager in drawOperationPoi redraws and fits the camera to,
     * holding markerOverlay followed by operationOverlay.
     */
    private List<OverlayOptions> overlayOptionsList = new ArrayList<>();

	/**
	 * Null when the Intent carried no "orderResp" extra; every later method apart from the null
	 * check in initData assumes it is set.
	 */
	public OrderResp order;
	
	@Override
	protected void initViews() {
		// The extra is read here, before initData runs, because initData branches on whether order
		// is null.
		order = (OrderResp)getIntent().getSerializableExtra("orderResp");
	}

	@Override
	protected void initData() {
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.activity_delivery_detail);
		
		titleText = (TextView)findViewById(R.id.title_center_tv);
		titleText.setText("快件详情");

		rightButton = (ImageButton)findViewById(R.id.title_right_ib);
        // isProblem stays null when there is no order, so the button keeps its layout visibility;
        // only the value 1 marks a problem order.
        Byte isProblem = order != null ? order.getIsProblem() : null;
        if(isProblem != null && isProblem.byteValue() == 1){
            // Roles equal to the province role code never get the issue button, even for problem
            // orders.
            if(!FApplication.getInstance().dataManager.getRole().equals(Enumerate.ManagerRole.provinceCode.getCode().toString())) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setImageResource(R.drawable.icon_issue_sign);
            }
        }

		noDataLayout = (LinearLayout)findViewById(R.id.fail_detailnodate_ll);
		
		scrollView = (ScrollView) findViewById(R.id.detail_main_sv);
		mailProblemLayout = (RelativeLayout)findViewById(R.id.detail_mailproblem_rl);
		mailHistoryLayout = (RelativeLayout)findViewById(R.id.detail_mailhistory_rl);
		historyContentLayout = (RelativeLayout)findViewById(R.id.detail_historycontent_rl);
		mapLayout = (RelativeLayout)findViewById(R.id.detail_map_rl);
		mapContentLayout = (RelativeLayout)findViewById(R.id.detail_map_content_rl);
		mailNoLayout = (RelativeLayout)findViewById(R.id.detail_mailno_rl);
		
		mailNoText = (TextView)findViewById(R.id.detail_mailno_tv);
		mailProblemText = (TextView)findViewById(R.id.detail_mailproblem_tv);
		
		collectionLayout = (RelativeLayout)findViewById(R.id.detail_collection_rl);
		freightLayout = (RelativeLayout)findViewById(R.id.detail_freight_rl);
		receiverNameLayout = (RelativeLayout)findViewById(R.id.detail_receivername_rl);
		receiverAddressLayout = (RelativeLayout)findViewById(R.id.detail_receiveradd_rl);
		senderNameLayout = (RelativeLayout)findViewById(R.id.detail_sendername_rl);
		senderAddressLayout = (RelativeLayout)findViewById(R.id.detail_senderadd_rl);
        goodsValueLayout = (RelativeLayout)findViewById(R.id.detail_goodsvalue_rl);

		collectionText = (TextView)findViewById(R.id.detail_collection_tv);
		freightText = (TextView)findViewById(R.id.detail_freight_tv);
        goodsValueText = (TextView)findViewById(R.id.detail_goodsvalue_tv);
		receiverNameText = (TextView)findViewById(R.id.detail_receivername_tv);
		receiverAddressText = (TextView)findViewById(R.id.detail_receiveradd_tv);
		senderNameText = (TextView)findViewById(R.id.detail_sendername_tv);
		senderAddressText = (TextView)findViewById(R.id.detail_senderadd_tv);

		receiverTelIcon = (ImageView) findViewById(R.id.detail_receivertel_iv);
		receiverSmsIcon = (ImageView) findViewById(R.id.detail_receiversms_iv);
		senderTelIcon = (ImageView) findViewById(R.id.detail_sendertel_iv);
		senderSmsIcon = (ImageView) findViewById(R.id.detail_sendersms_iv);
		
		historyButton = (Button)findViewById(R.id.detail_history_bt);
		mapButton = (Button)findViewById(R.id.detail_map_bt);

		mailHistoryText = (TextView)findViewById(R.id.detail_mailhistory_tv);
		mailHistoryList = (NoScrollListView)findViewById(R.id.detail_mailhistory_lv);
        appointRecordButton = (Button)findViewById(R.id.detail_appointrecord_bt);
        appointRecordText = (TextView)findViewById(R.id.detail_appointrecord_tv);
        appointRecordList = (NoScrollListView)findViewById(R.id.detail_appointrecord_lv);
        appointContentLayout = (RelativeLayout)findViewById(R.id.detail_appointcontent_rl);
        appointRecordLayout = (RelativeLayout)findViewById(R.id.detail_appointrecord_rl);
		freightNameText = (TextView)findViewById(R.id.detail_freightname_tv);
		distanceLayout = (LinearLayout)findViewById(R.id.detail_distance_ll);
		distanceText = (TextView)findViewById(R.id.detail_distance_tv);
		distanceTitleText = (TextView)findViewById(R.id.detail_distance_title);

		mapView = (MapView)findViewById(R.id.detail_map_mv);
        // Zoom controls are hidden and the child at index 1 is removed before child 0 is read, so
        // the index of mapTouchView depends on this removal.
        mapView.showZoomControls(false);
		mapView.removeViewAt(1);
        mapTouchView = mapView.getChildAt(0);
		// Without an order the rows are hidden and the no-data layout shown; fillOrderDetail does
		// the reverse when an order exists.
		if(order != null){
			fillOrderDetail();
		} else {
			scrollView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		//历史记录
		historyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Toggle rule used by all three section buttons: only GONE counts as collapsed, so
				// VISIBLE or INVISIBLE both collapse to GONE, and the arrow image follows the
				// state.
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
		//地图
		mapButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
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
        //预约记录
        appointRecordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(appointContentLayout.getVisibility() == View.GONE){
                    Logger.info("显示");
                    appointContentLayout.setVisibility(View.VISIBLE);
                    appointRecordButton.setBackgroundResource(R.drawable.icon_detail_moreup);
                }else{
                    Logger.info("隐藏");
                    appointContentLayout.setVisibility(View.GONE);
                    appointRecordButton.setBackgroundResource(R.drawable.icon_detail_more);
                }
            }
        });

        //解决卷动地图和scrollview冲突问题
        mapTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // For every action other than ACTION_UP, the ScrollView is told not to intercept,
                // so drags pan the map instead of scrolling the page; lifting the finger hands
                // scrolling back to the page.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }else{
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event unconsumed, so the map still handles it.
                return false;
            }
        });

		mailNoText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The copied text is the displayed number, trimmed.
				String mailNo = mailNoText.getText().toString().trim();
				// A one-character number is not copied; empty text passes this check and is still
				// copied and announced.
				if(!CommonUtils.isEmpty(mailNo) && mailNo.length() == 1){
					return false;
				}
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				// 40 ms of vibration confirms the copy before the toast.
				vibrator.vibrate(40);
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(mailNo);
				CommonUtils.showToast(ExpressDetailActivity.this, "运单号复制成功\n"+mailNo, Toast.LENGTH_SHORT);
				// Returning false does not consume the long press, so a normal click may still be
				// delivered afterwards.
				return false;
			}
		});
        /**
         * 异常件反馈
         */
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ExpressDetailActivity.this,ExpressIssueResultActivity.class);
                // "skipcode" true is passed along with the mail number; the receiving activity
                // decides what it means.
                intent.putExtra("mailNo",order.getExpressNo());
                intent.putExtra("skipcode", true);
                startActivity(intent);
            }
        });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must get the activity's lifecycle calls, and the page-statistics start and
		// end calls are paired across onResume and onPause under the same page name.
		mapView.onResume();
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
		// The map is destroyed before the base activity tears down.
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Copies the order into the rows, then draws the map and starts the network queries; it must
	 * only be called with a non-null order.
	 */
	private void fillOrderDetail() {
		//代收货款
		Double collection = order.getCollection();
		//运费
		Double freight = order.getFreight();
        //货物价值
		Double goodsValue = order.getGoodsValue();
		//收件人姓名
		String receiverName = order.getReceiverName();
		//收件人地址
		String receiverAddress = order.getReceiverAddress();
		//收件人联系方式
		String receiverMobile = order.getReceiverMobile();
		//寄件人姓名
		String senderName = order.getSenderName();
		//寄件人地址
		String senderAddress = order.getSenderAddress();
		//运单号
		String expressNo = order.getExpressNo();
        // Resets the content and no-data visibility set by initData, so this method can be called
        // on its own.
        scrollView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

       //运单号处理
        if(!CommonUtils.isEmpty(expressNo)) {
			mailNoText.setText(expressNo);
        } else {
            mailNoLayout.setVisibility(View.GONE);
        }
		//代收货款
		if(collection != null && collection != 0){
            collectionLayout.setVisibility(View.VISIBLE);
			collectionText.setText(AppUtils.formatDecimal(collection)+"元");
		}else{
            collectionLayout.setVisibility(View.GONE);
        }
		//运费
		if(freight != null && freight != 0){
            freightLayout.setVisibility(View.VISIBLE);
			freightNameText.setText("运费：");
			freightText.setText(AppUtils.formatDecimal(freight)+"元");
		}else{
            freightLayout.setVisibility(View.GONE);
        }
        //货物价值
        if(goodsValue != null && goodsValue != 0){
            goodsValueLayout.setVisibility(View.VISIBLE);
            goodsValueText.setText(AppUtils.formatDecimal(goodsValue)+"元");
        }else{
            goodsValueLayout.setVisibility(View.GONE);
        }
		//收件人信息
		if(CommonUtils.isEmpty(receiverName) && CommonUtils.isEmpty(receiverMobile)){
       	 	receiverNameLayout.setVisibility(View.GONE);
		} else {
			receiverNameLayout.setVisibility(View.VISIBLE);
        	if(!CommonUtils.isEmpty(receiverName)){
        		// Names containing "*" show the placeholder text instead of the name.
        		if(receiverName.contains("*")){
            		receiverNameText.setText("淘宝件无信息");
            	}else{
            		receiverNameText.setText(receiverName);
            	}
         	} else {
         		receiverNameText.setText("无");
         	}
        	// "N/A" overrides whatever was set above. For example, " N/A " is first set as the
        	// text, then trimmed, matched and replaced by "无".
        	if(!CommonUtils.isEmpty(receiverName) && receiverName.trim().equals("N/A")){
        		receiverNameText.setText("无");
        	}
		}
		//收件人地址
		if(!CommonUtils.isEmpty(receiverAddress) && !receiverAddress.trim().equals("N/A")) {
			receiverAddressLayout.setVisibility(View.VISIBLE);
			receiverAddressText.setText(receiverAddress);
		}
		
		//寄件人信息
		if(CommonUtils.isEmpty(senderName)){
			senderNameLayout.setVisibility(View.GONE);
		}else{
			senderNameLayout.setVisibility(View.VISIBLE);
	        if(!CommonUtils.isEmpty(senderName)){
	        	if(senderName.contains("*")){
	            	senderNameText.setText("淘宝件无信息");
				} else {
	            	senderNameText.setText(senderName);
				}
	         }else{
	        	 senderNameText.setText("无");
	         }

	        if(!CommonUtils.isEmpty(senderName) && senderName.trim().equals("N/A")){
	        	senderNameText.setText("无");
	        	}
		}
		//发件人地址
		if(!CommonUtils.isEmpty(senderAddress) && !senderAddress.trim().equals("N/A")) {
			senderAddressLayout.setVisibility(View.VISIBLE);
			senderAddressText.setText(senderAddress);
		}

		Double latitude;
		Double longitude;

		// Each axis falls back to the receiver on its own. A sender latitude with a null sender
		// longitude yields the sender latitude paired with the receiver longitude.
		if(order.getSenderLat() == null) {
			latitude = order.getReceiverLat();
		} else {
			latitude = order.getSenderLat();
		}

		if(order.getSenderLng() == null) {
			longitude = order.getReceiverLng();
		} else {
			longitude = order.getSenderLng();
		}

        // A zero on either axis counts as missing, as does null, and hides the whole map section.
        if(latitude != null && latitude != 0 && longitude != null && longitude != 0){
            mapLayout.setVisibility(View.VISIBLE);
			// baiduMap is assigned only on this path, and drawOperationPoi, which uses it, is only
			// called from inside this branch.
			baiduMap = mapView.getMap();
			LatLng marker = new LatLng(latitude, longitude);
			BitmapDescriptor collectIcon = null;
			BitmapDescriptor sendIcon = null;

			//按派件、揽件类型选择标记图标
			if(Enumerate.DCType.DELIVERY.getCode().equals(order.getDcType())){
				collectIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_collect);
				sendIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_qian);
			} else if(Enumerate.DCType.COLLECT.getCode().equals(order.getDcType())){
				collectIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_send);
				sendIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_get);
			}else {
				//其他类型都用当前位置图标标记
				collectIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_myposition);
				sendIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_myposition);
			}
			//定位标志
			markerOverlay = new MarkerOptions().position(marker).icon(collectIcon);
			baiduMap.addOverlay(markerOverlay);

			//移动到定位点
			MapStatusUpdate mapStatus = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
					.target(marker).zoom(15f).build());
			baiduMap.setMapStatus(mapStatus);

			//判断订单是否是已签收和问题件
			if(Enumerate.DCType.DELIVERY.getCode().equals(order.getDcType()) && Enumerate.DeliveryOrderStatus.normalSign.getType().equals(order.getStatus())){
				distanceTitleText.setText("签收操作距收件人");
				drawOperationPoi(new Byte("2"), sendIcon);
			}else if(Enumerate.DCType.DELIVERY.getCode().equals(order.getDcType()) && Enumerate.DeliveryOrderStatus.unusualSign.getType().equals(order.getStatus())){
				distanceTitleText.setText("签收操作距收件人");
				drawOperationPoi(new Byte("3"), sendIcon);
			}
			//判断订单是否是揽件
			if(Enumerate.DCType.COLLECT.getCode().equals(order.getDcType()) && Enumerate.CollectOrderStatus.COLLECTED.getCode().equals(order.getStatus())){
				distanceTitleText.setText("取件操作距寄件人");
				drawOperationPoi(new Byte("1"), sendIcon);

			}

		}else{
            mapLayout.setVisibility(View.GONE);
		}

		// Without an express number neither query can run, so the history text is set directly;
		// appointment records are queried only when isCnAppoint equals 1, but the trail is queried
		// whenever a number exists.
		if(CommonUtils.isEmpty(order.getExpressNo())){
			mailHistoryText.setText("无走件记录");
		} else {
            Byte isCnAppoint = order.getIsCnAppoint();
            if(isCnAppoint != null && isCnAppoint == 1) {
                appointRecordLayout.setVisibility(View.VISIBLE);
                queryAppointRecords();
            }
            queryTrail();
		}
	}

    /**
     * 获取预约记录
     */
    private void queryAppointRecords() {
        // The express number is sent as the single "commonParam" query parameter.
        String mailNo = order.getExpressNo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("commonParam", mailNo);
        new ApiClient(this).send(1, ApiConfig.ApiCommand.APPOINTMENTSTATUS.getCode(), null, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                CResponseBody body = (CResponseBody) obj;
                // Only code C1000 counts as success; any other code is routed through onFailure
                // with a null throwable, so both paths show the same failure text and error.
                if(body.getCode().equals(CodeEnum.C1000.getCode())) {
                    List list = body.getLst();
                    // A non-empty list hides the placeholder text and shows the records through
                    // MailHistoryAdapter; an empty or null list shows "无预约记录".
                    if(list != null && list.size() > 0) {
                        appointRecordText.setVisibility(View.GONE);
                        MailHistoryAdapter adapter = new MailHistoryAdapter(ExpressDetailActivity.this, list);
                        appointRecordList.setAdapter(adapter);
                    } else {
                        appointRecordText.setText("无预约记录");
                    }
                } else {
                    onFailure(null, body.getCode(), body.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable throwable,final int code, final String msg) {
                appointRecordText.setText("预约记录获取失败");
                // presenter is inherited from the base activity and shows the code and message to
                // the user.
                presenter.showError(code, msg);
            }
        });
    }

    /**
     * 获取走件记录
     */
    private void queryTrail() {
		// Same request shape as queryAppointRecords, but with the trail command and a first
		// argument of 0 instead of 1.
		String mailNo = order.getExpressNo();
		Map<String, String> params = new HashMap<String, String>();
		params.put("commonParam", mailNo);
		new ApiClient(this).send(0, ApiConfig.ApiCommand.GETTRAIL.getCode(), null, params, new ResponseCallback() {

			@Override
			public void onSuccess(Object body) {
				CResponseBody cResponseBody = (CResponseBody) body;
				if(cResponseBody.getCode().equals(CodeEnum.C1000.getCode())) {
					List trails = cResponseBody.getLst();
					if(trails != null && trails.size() > 0){
						// Records make both the list section visible and the placeholder text
						// gone; the adapter is kept in trailAdapter.
						mailHistoryText.setVisibility(View.GONE);
                        mailHistoryLayout.setVisibility(View.VISIBLE);
						trailAdapter = new TrajectoryAdapter(ExpressDetailActivity.this, trails);
						mailHistoryList.setAdapter(trailAdapter);
					} else {
						mailHistoryText.setText("无走件记录");
					}
				} else {
                    onFailure(null, cResponseBody.getCode(), cResponseBody.getPrompt());
                }
			}

			@Override
			public void onFailure(Throwable throwable, final int code, final String msg) {
				// Failure keeps the section in its earlier state and only changes the placeholder
				// text.
				mailHistoryText.setText("走件记录获取失败");
                presenter.showError(code, msg);
			}

		});
	}

    /**
     * 绘制操作位置并计算与收/寄件人的距离
     */
    private void drawOperationPoi(Byte operationType, BitmapDescriptor bitmap) {
		// This request sends a body object holding the mail number and operation type, instead of
		// a parameter map.
		OrderOperationReq orderOperationPoiReq = new OrderOperationReq();
		orderOperationPoiReq.setMailNo(order.getExpressNo());
		orderOperationPoiReq.setOperationType(operationType);
		new ApiClient(ExpressDetailActivity.this).send(1, ApiConfig.ApiCommand.ORDEROPERATIONPOI.getCode(),
				orderOperationPoiReq, null, new ResponseCallback() {
					@Override
					public void onSuccess(Object obj) {
						CResponseBody respBody = (CResponseBody) obj;
						if (respBody.getCode().equals(CodeEnum.C1000.getCode())) {
							OrderOperationResp resp = (OrderOperationResp) respBody.getObj();
							if(resp != null){
								Double collectLat = resp.getOperationLat();
								Double collectLng = resp.getOperationLng();
								// As with the order coordinate, a zero or null axis means no
								// operation point, so nothing is drawn and no distance is shown.
								if(collectLat != null && collectLat != 0 && collectLng != null && collectLng != 0) {

									LatLng marker = new LatLng(collectLat, collectLng);

									//定位标志
									operationOverlay = new MarkerOptions().position(marker).icon(bitmap);
									baiduMap.addOverlay(operationOverlay);

									//自动缩放地图
									overlayOptionsList.add(markerOverlay);
									overlayOptionsList.add(operationOverlay);
									final OverlayManager manager = new OverlayManager(baiduMap) {

										@Override
										public boolean onPolylineClick(Polyline polyline) {
											return false;
										}

										// Returning true consumes marker taps so no further
										// handling runs.
										@Override
										public boolean onMarkerClick(Marker marker) {
											return true;
										}

										@Override
										public List<OverlayOptions> getOverlayOptions() {
											return overlayOptionsList;
										}
									};
									baiduMap.clear();
									manager.addToMap();
									// zoomToSpan fits both markers, then zoom drops by 0.5 to
									// leave a margin around them; for example, a fitted zoom of 16
									// becomes 15.5.
									final BaiduMap.OnMapLoadedCallback zoomCallback = new BaiduMap.OnMapLoadedCallback() {

										@Override
										public void onMapLoaded() {
											manager.zoomToSpan();
											baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().
													zoom(baiduMap.getMapStatus().zoom - 0.5f).build()));
										}
									};
									// The callback is registered for a map still loading and also
									// run at once for a map already loaded.
									baiduMap.setOnMapLoadedCallback(zoomCallback);
									zoomCallback.onMapLoaded();

									Double distance = null;
									// For a collect order with a non-zero sender latitude,
									// distance is measured from the sender. Otherwise it is
									// measured from the receiver coordinates when they are present.
									if(Enumerate.DCType.COLLECT.getCode().equals(order.getDcType()) && order.getSenderLat() != null && order.getSenderLat() != 0 && order.getSenderLng() != null) {
										distance = DistanceUtil.getDistance(new LatLng(order.getSenderLat(), order.getSenderLng()), marker);
									} else if(order.getReceiverLat() != null && order.getReceiverLng() != null) {
										distance = DistanceUtil.getDistance(new LatLng(order.getReceiverLat(), order.getReceiverLng()), marker);
									}
									// DistanceUtil returns meters, so dividing by 1000 gives
									// kilometers; 2345 m becomes 2.345 before formatting. With no
									// distance, distanceLayout keeps its earlier visibility.
									if(distance != null) {
										distanceText.setText(AppUtils.formatDecimal(distance/1000)+"公里");
										distanceLayout.setVisibility(View.VISIBLE);
									}

								}
							}
						} else {
							onFailure(null, respBody.getCode(), respBody.getPrompt());
						}
					}

					@Override
					public void onFailure(Throwable throwable, final int code, final String msg) {
						// A failed lookup only reports the error; the order marker and centered
						// camera set in fillOrderDetail remain.
						presenter.showError(code, msg);
					}
					}
				);
		}
	
	
}
