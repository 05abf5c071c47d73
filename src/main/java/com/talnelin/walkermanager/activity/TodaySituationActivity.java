/*
 * Shows today's delivery overview for one organization: a header of totals and a paged list of
 * per-organization detail rows, fetched from the TODAYDETAIL command. The manager role stored in
 * the application's data manager, together with the layer and org code from the launching intent,
 * decides the query type, the title text and which title actions are offered. Pulling down resets
 * pageNo to 1 and reloads; pulling up requests the next page while pages remain. A successful
 * first page also fills the header and records the organization code that the search, appointment
 * and express-list screens receive. The map button fetches courier positions and hands them to a
 * map screen.
 */
package com.talnelin.walkermanager.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.ManageDetailReq;
import com.cyrafen.sdk.manage.resp.CourierResp;
import com.cyrafen.sdk.manage.resp.ManageDetailResp;
import com.cyrafen.sdk.manage.resp.ManageHomePageResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DensityUtils;
import com.frame.walker.gridview.NoScrollListView;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.PopChooseAdapter;
import com.talnelin.walkermanager.activity.adapter.TodaySituationAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig.ApiCommand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 今日概况
 */

public class TodaySituationActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener {
    /** 标题*/
    private TextView titleCenterTv;
    /** 标题栏地图*/
    private ImageButton titleRightIb;
    /** 标题栏右侧文字*/
    private TextView titleRightTv;
    /** 无网络*/
    private LinearLayout noNetLayout;
    /** 无数据*/
    private LinearLayout noDataLayout;
    /** 列表*/
    private XPullToRefreshListView listView;
    /** 搜索*/
    private LinearLayout searchLayout;
    private TextView searchTv;
    
    private View headerView;
    private TextView signCountTv;//签收
    private TextView tobeSentTv;//待派
    private TextView exceptionSignTv;//异常
    private TextView receiveTv;//揽收
    private TextView tobeReceiveTv;//待揽
    private TextView userCountTv;//快递员
    
    /** 适配器*/
    private TodaySituationAdapter adapter;
    /** 数据源*/
    private List<ManageDetailResp> detailList = new ArrayList<>();
    /** 当前页码*/
    private int pageNo = 1;
    /** 每页大小*/
    private int pageSize = 20;
    /** 总页码*/
    private int totalPages;
    
    private LoadingDialog loadingDialog;
    /**
     * True only when the intent's WidgetCode extra is 0; the title then uses the direct-outlet
     * wording and requests are sent as branch queries.
     */
    private boolean isDirect;//是否直属网点
    private String orgCode;
    private int layer;
    private ManageHomePageResp homePageResp;
    private String branchOrgCode;
    /**
     * These labels must match the case labels in onChoiceSelected exactly, because the selected
     * label string decides which screen opens.
     */
    private String[] branchChoices = {"查看网点业绩", "查看预约派送件"};
    private String[] companyChoices = {"查看预约派送件"};
    private PopupWindow choicePopup;
    private PopChooseAdapter choiceAdapter;
    private boolean hasNetError;
    /**
     * Read only on the non-direct path; it picks between the two layer-2 or layer-1 title wordings
     * and is forwarded to the appointment and express-list screens.
     */
    private int isOnce = -1;//0：分部 1：直属网点
    
    @Override
    protected void initViews() {
        // initData reads layer and orgCode when it builds the adapter and computes the query role,
        // so these fields must be set here before initData runs.
        loadingDialog = LoadingDialog.getInstance(this, false);
        if(getIntent().getIntExtra("WidgetCode", -1) == 0) {
        	this.isDirect = true;
        	orgCode = getIntent().getStringExtra("orgCode");
        	// A layer of -1 matches none of getQueryRole's level checks, so a province role maps
        	// it to branchCode and a company role keeps the branchCode default.
        	layer = -1;
        } else {
        	this.isDirect = false;
        	layer = getIntent().getIntExtra("layer", 0);
        	orgCode = getIntent().getStringExtra("orgCode");
        	isOnce = getIntent().getIntExtra("isOnce", -1);
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
    	setContentView(R.layout.activity_today_situation);
        titleCenterTv = (TextView) findViewById(R.id.title_center_tv);
        titleRightIb = (ImageButton) findViewById(R.id.title_right_ib);
        titleRightIb.setVisibility(View.VISIBLE);
        titleRightIb.setImageResource(R.drawable.icon_today_situation_map);
        titleRightTv = (TextView) findViewById(R.id.title_right_tv);
        noNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
        noDataLayout = (LinearLayout) findViewById(R.id.fail_listnodate_ll);
        listView = (XPullToRefreshListView) findViewById(R.id.todaySituation_list);
        listView.setMode(PullMode.Mode.BOTH);
        listView.updateLabels();
        listView.setLoadDataListener(this);
        // The adapter holds detailList itself, so later clear and addAll calls on that list plus
        // notifyDataSetChanged are enough to update the rows.
        adapter = new TodaySituationAdapter(TodaySituationActivity.this, detailList, layer, orgCode);
        listView.setAdapter(adapter);
        searchLayout = (LinearLayout) findViewById(R.id.todaySituation_search_ll);
        searchTv = (TextView) findViewById(R.id.search_tv);
        loadingDialog.show();
        loadTodayData();
        // The courier map button stays visible only when this screen queries at branch level; any
        // other level hides it.
        if (getQueryRole(layer) == Enumerate.ManagerRole.branchCode.getCode()){
            titleRightIb.setVisibility(View.VISIBLE);
        }else {
            titleRightIb.setVisibility(View.INVISIBLE);
        }
    	//标题
        if (getQueryRole(layer) == Enumerate.ManagerRole.companyCode.getCode() || getQueryRole(layer) == Enumerate.ManagerRole.branchCode.getCode()){
            // The arrow marks the title as tappable for the same two query roles for which the
            // title click listener opens a choice popup.
            titleCenterTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_select_arrow, 0);
            titleCenterTv.setCompoundDrawablePadding(DensityUtils.dip2px(this, 5));
        }

    	updateTitle();
    }

	private void updateTitle() {
		if (isDirect) {
			titleCenterTv.setText(orgCode + "直属网点概况");
		} else {
			String role = FApplication.getInstance().dataManager.getRole();
			String orgName = FApplication.getInstance().dataManager.getOrgName();
			if (Enumerate.ManagerRole.provinceCode.getCode().toString().equals(role)) {
                // A province manager sees three levels: layer 0 is their own province, layer 1 a
                // company, and layer 2 either a branch or a direct outlet, chosen by isOnce.
                if (layer == 0) {
                    titleCenterTv.setText(orgName + "省区概况");
                } else if (layer == 1) {
                    titleCenterTv.setText(orgCode + "分公司概况");
                } else if (layer == 2) {
                    // If isOnce is anything other than 0 or 1, for example the default -1, no
                    // title text is set.
                    if (isOnce == 0) {
                        titleCenterTv.setText(orgCode + "分部概况");
                    } else if (isOnce == 1) {
                        titleCenterTv.setText(orgCode + "直属网点概况");
                    }
                }
	        } else if (Enumerate.ManagerRole.companyCode.getCode().toString().equals(role)) {
	            if (layer == 0) {
                    titleCenterTv.setText(orgName + "分公司概况");
                } else if (layer == 1) {
                    if (isOnce == 0) {
                        titleCenterTv.setText(orgCode + "分部概况");
                    } else if (isOnce == 1) {
                        titleCenterTv.setText(orgCode + "直属网点概况");
                    }
                }
	        } else if (Enumerate.ManagerRole.branchCode.getCode().toString().equals(role)) {
	            titleCenterTv.setText(orgName + "分部概况");
	        }
		}
	}
    
    private void loadTodayData() {
    	// Both failure layouts are hidden before every request, so a retry tapped from either
    	// layout starts from a clean state.
    	noNetLayout.setVisibility(View.GONE);
    	noDataLayout.setVisibility(View.GONE);
    	ApiClient apiClient = new ApiClient(this);
    	ManageDetailReq req = new ManageDetailReq();
    	if (!TextUtils.isEmpty(FApplication.getInstance().dataManager.getRole())) {
    		// When layer is 0 or orgCode is empty, no org code is sent, leaving the request scoped
    		// to the logged-in manager's own organization.
    		if(layer == 0 || CommonUtils.isEmpty(orgCode)) {
    			
    		} else {
    			req.setOrgCode(orgCode);
    		}
	    	//直属网点入口按分部查询，否则按角色查询
	        if (isDirect) {
	        	req.setQueryType(Enumerate.ManagerRole.branchCode.getCode());
	        } else {
	        	req.setQueryType(getQueryRole(layer));
	        }
	    	HashMap<String, String> map = new HashMap<>();
	    	map.put("pageNo", pageNo + "");
	    	map.put("pageSize", pageSize + "");
	   		// pageNo is the next page to request; it only advances after a page that returned
	   		// rows.
	   		apiClient.send(1, ApiCommand.TODAYDETAIL.getCode(), req, map, new ResponseCallback() {
				
				@Override
				public void onSuccess(Object object) {
					listView.onRefreshComplete();
					listView.setVisibility(View.VISIBLE);
					CResponseBody response = (CResponseBody)object;
					// Clearing on page 1 happens before the response code is checked, so a refresh
					// that fails with a server code leaves an empty list and falls through to the
					// empty-list branch below.
					if (pageNo == 1) {
						detailList.clear();
					}
					if(response.getCode().equals(CodeEnum.C1000.getCode())) {
						homePageResp = (ManageHomePageResp) response.getObj();
                        if (homePageResp != null && !CommonUtils.isEmpty(homePageResp.getOrgCode())) {
                            branchOrgCode = homePageResp.getOrgCode();
                        }
						List<ManageDetailResp> list = homePageResp != null ? homePageResp.getDetailList() : null;
						if(list != null && list.size() > 0) {						
							// totalCount must arrive in the ext map as a Double for this cast. The
							// ceiling is taken by hand: totalCount 45 with pageSize 20 gives 2.25,
							// so totalPages is 3; totalCount 40 gives exactly 2.0, so totalPages
							// stays 2.
							double pageRatio = (Double) response.getExtMap().get("totalCount") / ((double) pageSize);
		                    totalPages = pageRatio > ((int) pageRatio) ? (int) pageRatio + 1 : (int) pageRatio;
		                    // Header totals come only with the first page, so later pages do not
		                    // overwrite them.
		                    if (pageNo == 1) {
		                    	updateHeader(homePageResp);
		                    }
		                    detailList.addAll(list);
		                    adapter.notifyDataSetChanged();
		                    pageNo++;
						}
					}
					// If nothing has been loaded, the success path reuses onFailure with the
					// response code so the no-network or no-data layout is shown.
					if(detailList.size() <= 0) {
						onFailure(null, response.getCode(), response.getPrompt());
					}
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					// Clearing this flag re-enables the title choice popup after an earlier
					// network failure.
					hasNetError = false;
				}

				@Override
				public void onFailure(Throwable e, int code, String msg) {
					listView.onRefreshComplete();
					presenter.showError(code, msg);
					// Failures while loading more pages keep the rows already shown; only a
					// first-page failure swaps the list for a failure layout.
					if (pageNo == 1) {
						// Codes below 1000 are treated as network errors, for example a failed
						// connection; codes of 1000 and above are server results and show the
						// no-data layout instead.
						if (code < 1000) {
	                        hasNetError = true;
	                        noNetLayout.setVisibility(View.VISIBLE);
	                        noDataLayout.setVisibility(View.GONE);
	                        listView.setVisibility(View.GONE);
	                    } else {
	                        noNetLayout.setVisibility(View.GONE);
	                        noDataLayout.setVisibility(View.VISIBLE);
	                        listView.setVisibility(View.GONE);
	                    }
	                }
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
			});
    	} else {
    		// With no stored role no request is made, but the pull animation and loading dialog
    		// are still ended so the screen does not stay busy.
    		listView.onRefreshComplete();
    		if (loadingDialog != null) {
    			loadingDialog.dismiss();
    		}
    	}
	}
    
  //刷新头视图
    @SuppressLint("InflateParams") private void updateHeader(ManageHomePageResp resp) {
    	 // The header is inflated and attached once; later first-page loads only rewrite its six
    	 // counters. Passing false for isSelectable keeps list taps on the header from being
    	 // handled as item clicks.
    	 if (headerView == null) {
             headerView = LayoutInflater.from(this).inflate(R.layout.header_today_situation_item, null);
             signCountTv = (TextView) headerView.findViewById(R.id.header_signCount_tv);
             tobeSentTv = (TextView) headerView.findViewById(R.id.header_tobeSent_tv);
             exceptionSignTv = (TextView) headerView.findViewById(R.id.header_exceptionSign_tv);
             receiveTv = (TextView) headerView.findViewById(R.id.header_receive_tv);
             tobeReceiveTv = (TextView) headerView.findViewById(R.id.header_tobeReceive_tv);
             userCountTv = (TextView) headerView.findViewById(R.id.header_usercount_tv);
             listView.getRefreshableView().addHeaderView(headerView, null, false);
    	 }
    	if (signCountTv != null) {
            signCountTv.setText(resp.getSignCount() + "");
        }
        if (tobeSentTv != null) {
            tobeSentTv.setText(resp.getWaitSignCount() + "");
        }
        if (exceptionSignTv != null) {
            exceptionSignTv.setText(resp.getQuestionCount() + "");
        }
        if (receiveTv != null) {
            receiveTv.setText(resp.getCollectCount() + "");
        }
        if (tobeReceiveTv != null) {
            tobeReceiveTv.setText(resp.getWaitCollectCount() + "");
        }
        if (userCountTv != null) {
            userCountTv.setText(resp.getCourierCount() + "");
        }
    }
    
    /**
     * 初始化监听
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both failure layouts act as retry buttons that reload the current pageNo, which
                // is 1 whenever those layouts are shown.
                loadingDialog.show();
                loadTodayData();
            }
        });
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                loadTodayData();
            }
        });
        titleRightIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// homePageResp is null until a successful response arrives, so the map stays
				// unavailable before the first load. Otherwise the server's showLocation flag
				// decides whether positions may be requested.
				if (homePageResp == null) {
					CommonUtils.showToast(TodaySituationActivity.this, "当前无快递员信息");
				} else if (!homePageResp.getShowLocation()) {
					CommonUtils.showToast(TodaySituationActivity.this, "为了保护快递师傅的隐私，每天8:00-19:00期间才能使用该功能");
				} else {
					loadCourierMap();
				}
			}
		});
        titleCenterTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// After a network failure the popup is blocked, because the screens it opens rely
				// on branchOrgCode from a successful load.
				if (hasNetError) {
					CommonUtils.showToast(TodaySituationActivity.this, CodeEnum.C1069.getDesc());
					return;
				}
					if (getQueryRole(layer) == Enumerate.ManagerRole.branchCode.getCode()) {
						showChoicePopup(branchChoices);
					} else if (getQueryRole(layer) == Enumerate.ManagerRole.companyCode.getCode()) {
						showChoicePopup(companyChoices);
					}
			}
		});
        searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TodaySituationActivity.this, SearchCodeActivity.class);
				intent.putExtra("SearchCode", 0 );
				intent.putExtra("layer", layer);
				// branchOrgCode is still null if no successful response has supplied an org code
				// yet.
				intent.putExtra("orgCode", branchOrgCode);
				startActivity(intent);
			}
		});
    }
    
  //快递员地图
    private void loadCourierMap(){
    	ApiClient apiClient = new ApiClient(this);
    	Map<String, String> map = new HashMap<>();
    	// Branch managers are identified to the courier list by their organization name, while
    	// every other role sends the org code of the organization being viewed.
    	if(Enumerate.ManagerRole.branchCode.getCode().toString().equals(FApplication.getInstance().dataManager.getRole())){
    		map.put("commonParam", FApplication.getInstance().dataManager.getOrgName());
    	}else {
    		map.put("commonParam", orgCode);
    	}
    	apiClient.send(3, ApiCommand.TODAYMAPCOURIERLIST.getCode(), null, map, new ResponseCallback() {
    		public void onSuccess(Object object) {
    			CResponseBody response = (CResponseBody) object;
    			if (response.getCode().equals(CodeEnum.C1000.getCode())) {
    				List<CourierResp> list = response.getLst();
    				openMapActivity(list);
    			}else{
    				// A non-success code is routed to onFailure so it is reported the same way as
    				// a transport error.
    				onFailure(null, response.getCode(), response.getPrompt());
    			}
    		}
			@Override
			public void onFailure(Throwable e, int code, String msg) {
				presenter.showError(code, msg);
			}
		});
    }
    private void openMapActivity(List<CourierResp> list){
    	if(list != null && list.size() > 0){
    		Intent intent = new Intent();
    		intent.setClass(TodaySituationActivity.this, TodaySituationMapActivity.class);
    		intent.putExtra("orgCode", orgCode);
    		// The list goes to the map screen as a serialized extra. A null or empty list shows a
    		// toast instead, and no screen is opened.
    		intent.putExtra("detailList", (Serializable)list);
    		startActivity(intent);
    	}else{
    		CommonUtils.showToast(TodaySituationActivity.this, "当前无快递员位置信息");
    	}
    }
    /**
     * 根据角色获取对应的数值，查询时使用
     */
    private byte getQueryRole(int level){
        byte result = Enumerate.ManagerRole.branchCode.getCode();
        String manageRole = FApplication.getInstance().dataManager.getRole();
        int manageRoleInt = Enumerate.ManagerRole.branchCode.getCode();
        if (!CommonUtils.isEmpty(manageRole)){
            manageRoleInt = Integer.parseInt(manageRole);
        }
        if (manageRoleInt == Enumerate.ManagerRole.provinceCode.getCode()) {
            if (level == 0){
                result = Enumerate.ManagerRole.provinceCode.getCode();
            }else if (level == 1){
                result = Enumerate.ManagerRole.companyCode.getCode();
            }else {
                result = Enumerate.ManagerRole.branchCode.getCode();
            }
        }else if (manageRoleInt == Enumerate.ManagerRole.companyCode.getCode()){
            if (level == 0){
                result = Enumerate.ManagerRole.companyCode.getCode();
            }else if (level == 1){
                result = Enumerate.ManagerRole.branchCode.getCode();
            }
        }else if (manageRoleInt == Enumerate.ManagerRole.branchCode.getCode()){
            result = Enumerate.ManagerRole.branchCode.getCode();
        }else {
            result = Enumerate.ManagerRole.courier.getCode();
        }
        return result;
    }

    /**
     * 列表刷新回调接口
     */
    @Override
    public void onRefresh() {
        // A pull-down always restarts from the first page; the success handler then clears the old
        // rows before adding new ones.
        pageNo = 1;
        loadTodayData();
        listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次更新时间：" +  CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
    }

    /**
     * 列表加载更多回调接口
     */
    @Override
    public void onLoadMore() {
        // Because pageNo already points past the last loaded page, with 3 total pages the request
        // runs at pageNo 2 and 3 and stops once pageNo reaches 4. totalPages is 0 until a page
        // with rows has loaded, so pulling up before that only shows the toast.
        if (pageNo <= totalPages) {
            loadTodayData();
        } else {
        	listView.onRefreshComplete();
            CommonUtils.showToast(this, "没有更多数据");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported with the same page name in onResume and onPause so the
        // statistics service can pair them.
        StatService.onPageStart(TodaySituationActivity.this, "今日概况-列表");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(TodaySituationActivity.this, "今日概况-列表");
    }

    /**
     * Shows choice popup
     * @param choices
     */
    protected void showChoicePopup(final String[] choices) {
        View popView = View.inflate(this, R.layout.pop_todaysituationchoice, null);
        NoScrollListView choiceList = (NoScrollListView) popView.findViewById(R.id.popchoice_lv);
        // The adapter is created on the first call only and reused by later popups, while the
        // click handler reads the label from the choices array passed to the current call.
        if (choiceAdapter == null) {
            choiceAdapter = new PopChooseAdapter(this, choices, false);
        }
        choiceList.setAdapter(choiceAdapter);
        choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                choicePopup.dismiss();
                onChoiceSelected(choices[pos]);
            }
        });
        // Any earlier popup is dismissed before a new one is created, so only one can be open at a
        // time.
        if (choicePopup != null) {
            choicePopup.dismiss();
            choicePopup = null;
        }
        choicePopup = new PopupWindow(popView, DensityUtils.dip2px(this, 160), RelativeLayout.LayoutParams.WRAP_CONTENT);
        choicePopup.setFocusable(true);
        choicePopup.setOutsideTouchable(true);
        // A transparent background, together with outside touches enabled, lets taps outside the
        // popup close it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        choicePopup.setBackgroundDrawable(dw);
        choicePopup.showAsDropDown(titleRightIb, 0, DensityUtils.dip2px(this, 10));
    }

    /**
     * Occurs when user selects choice
     * @param choice
     */
    protected void onChoiceSelected(final String choice) {
        // The match is on the label text, so a label that matches no case, including one changed
        // in the choice arrays, does nothing.
        switch (choice) {
            case "查看网点业绩":
                openExpressList();
                break;
            case "查看预约派送件":
                openAppointmentList();
                break;
            default:
                break;
        }
    }

    private void openAppointmentList() {
        Intent intent = new Intent(TodaySituationActivity.this, AppointmentListFilterActivity.class);
        // Branch-level screens receive the org code taken from the server response rather than the
        // one from the launching intent.
        intent.putExtra("orgCode", branchOrgCode);
        intent.putExtra("isOnce", isOnce);
        intent.putExtra("layer", layer);
        startActivity(intent);
    }

    /**
     * Opens express list activity
     */
    protected void openExpressList() {
        Intent intent = new Intent(TodaySituationActivity.this, ExpressListActivity.class);
        intent.putExtra("orgCode", branchOrgCode);
        intent.putExtra("isOnce", isOnce);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed here so its window is not left attached after the activity is
        // destroyed.
        if (choicePopup != null) {
            choicePopup.dismiss();
            choicePopup = null;
        }
        super.onDestroy();
    }
}
