/*
 * Shows today's appointment deliveries for one branch (the "orgCode" extra) or one courier (the
 * "jobno" extra) in a pull-to-refresh list with two drop-down filters, one for status and one for
 * time slot. Every filter pick, refresh, retry tap and load-more goes through loadAppointments. It
 * builds one request from the shared filter fields and the page counter, and its callback appends
 * results to the orders list the adapter displays. The first page also fills a summary header
 * through updateHeaderStats. Row actions either open an SMS template popup that ends in
 * sendMessage, or call the courier. The title button hands the loaded orders to a map screen.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.ManagePushReq;
import com.cyrafen.sdk.manage.req.OrderReq;
import com.cyrafen.sdk.manage.resp.AppointmentOrderResp;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DialogUtils;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.adapter.AppointmentOrderAdapter;
import com.talnelin.walkermanager.activity.adapter.DropDownAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.data.PairBean;
import com.talnelin.walkermanager.util.AppUtils;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.view.popup.SmsTemplatePopup;
import com.yyydjk.library.DropDownMenu;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointmentListFilterActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener {

	private XPullToRefreshListView pullRefreshListView;
	private AppointmentOrderAdapter adapter;

	private TextView headerCountTv, notAssignTv, assignTv, cancelTv, signTv, implementNoTv, notImplementNoTv,
			implementNoPreTv, headerNameTv, headerTotalTv;
	private LinearLayout notAssignLl, singleLl, multiLl, cancelLl;
	@BindView(R.id.appointlist_search_ll) LinearLayout appointlist_search_ll;

	/**
	 * Set in initViews from whichever of the two extras is present and read by initFilterMenu, so
	 * it must be assigned before initData runs.
	 */
	private String[] currentStatusOptions;
	private String orgCode, jobNo;
	private int layer;
	@BindView(R.id.dropDownMenu) DropDownMenu mDropDownMenu;
	/**
	 * Null when no fulfilment filter applies; 1 or 0 for the "已履约"/"未履约" status filters. It is
	 * only sent in the request and extras when non-null.
	 */
	private Byte isCompliance;
	/**
	 * Derived from totalCount on each successful response; onLoadMore compares pageNo against it.
	 */
	private int totalPages;
	private Double totalCount;
	private String smsContent;
	private LoadingDialog loadingDialog;
	
	@BindView(R.id.title_center_tv) TextView title_center_tv;
	@BindView(R.id.title_right_ib) ImageButton title_right_ib;

	private View includeView;
	private LinearLayout failNoNetLl, failNoDataLl;

	private String[] tabTitles = { "状态筛选", "预约时间段" }; // 状态筛选/预约时间段
	private String[] statusOptions = { "全部", "未指派", "已指派", "已签收", "已履约", "未履约", "已取消" },
			agentStatusOptions = { "全部", "已指派", "已签收", "已履约", "未履约" },
			timeOptions = { "全部", "09:00-11:00", "11:00-13:00", "13:00-15:00", "15:00-17:00", "17:00-19:00", "19:00-22:00" };
	
	/**
	 * Hold the text of the selected option, not its index; loadAppointments maps the status text
	 * to request fields and splits the time text into start and end.
	 */
	private String statusFilter = "全部", timeFilter = "全部";
	/**
	 * orderStatus 0 means no status filter is sent. requestType picks the SMS template category
	 * and is only overwritten by some filters, so other filters keep its previous value.
	 */
	private byte orderStatus = 0, requestType = 0;
	/**
	 * pageNo is the next page to fetch; it is reset to 1 on a new filter or refresh and advanced
	 * after each successful page.
	 */
	private int pageSize = 1000, pageNo = 1;
	/**
	 * Incremented for each request; a callback whose captured number no longer matches is dropped,
	 * so a slow earlier response cannot overwrite results from a newer filter.
	 */
	private int requestSeq = 0;
	private DropDownAdapter orgFilterAdapter = null, timeFilterAdapter = null;
	private List<View> dropDownViews = new ArrayList<>();
	/**
	 * Shared with the adapter by reference, so it is cleared and appended in place rather than
	 * replaced.
	 */
	private List<AppointmentOrderResp> orders = new ArrayList<>();
	
	private View headerView = null;

	@Override
	protected void initViews() {
		loadingDialog = LoadingDialog.getInstance(this, false);

		orgCode = getIntent().getStringExtra("orgCode");
		jobNo = getIntent().getStringExtra("jobno");
		// -1 when absent; getRole turns this depth into a role code relative to the logged-in
		// account.
		layer = getIntent().getIntExtra("layer", -1);
		// Only a branch query gets the full status list, which includes unassigned and cancelled;
		// a courier query gets the shorter list.
		if (!CommonUtils.isEmpty(orgCode) && CommonUtils.isEmpty(jobNo)) {
			currentStatusOptions = statusOptions;
		} else if (!CommonUtils.isEmpty(jobNo) && CommonUtils.isEmpty(orgCode)) {
			currentStatusOptions = agentStatusOptions;
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_appointment_filtermenu);
		ButterKnife.bind(this);
		title_center_tv.setText("今日预约派送件列表");
		
		title_right_ib = (ImageButton) findViewById(R.id.title_right_ib);
		title_right_ib.setVisibility(View.VISIBLE);
		title_right_ib.setImageResource(R.drawable.icon_today_situation_map);

		initFilterMenu();
		loadingDialog.show(); // 加载数据
		loadAppointments();
	}

	private void initFilterMenu() {
		// 状态筛选
		ListView orgListView = new ListView(this);
		orgFilterAdapter = new DropDownAdapter(this, Arrays.asList(currentStatusOptions));
		orgListView.setDividerHeight(0);
		orgListView.setAdapter(orgFilterAdapter);
		// 时间筛选
		ListView timeListView = new ListView(this);
		timeFilterAdapter = new DropDownAdapter(this, Arrays.asList(timeOptions));
		timeListView.setDividerHeight(0);
		timeListView.setAdapter(timeFilterAdapter);

		orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				orgFilterAdapter.setSelectedPosition(position);
				// Position 0 is "全部", so the tab shows its own title again instead of "全部".
				mDropDownMenu.setTabText(position == 0 ? tabTitles[0] : currentStatusOptions[position]);
				statusFilter = currentStatusOptions[position];
				mDropDownMenu.closeMenu();
				loadingDialog.show(); // 加载数据
				// A new filter restarts at page 1, which also makes the response handler clear the
				// old rows.
				pageNo = 1;
				loadAppointments();
			}
		});
		
		timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				timeFilterAdapter.setSelectedPosition(position);
				mDropDownMenu.setTabText(position == 0 ? tabTitles[1] : timeOptions[position]);
				timeFilter = timeOptions[position];
				mDropDownMenu.closeMenu();
				loadingDialog.show(); // 加载数据
				pageNo = 1;
				loadAppointments();
			}
		});

		dropDownViews.add(orgListView);
		dropDownViews.add(timeListView);

		includeView = View.inflate(this, R.layout.include_appointment_list, null);
		failNoNetLl = (LinearLayout) includeView.findViewById(R.id.fail_nonet_ll);
		failNoDataLl = (LinearLayout) includeView.findViewById(R.id.fail_listnodate_ll);

		pullRefreshListView = (XPullToRefreshListView) includeView.findViewById(R.id.appointment_list);
		pullRefreshListView.setMode(PullMode.Mode.BOTH);
		pullRefreshListView.updateLabels();
		pullRefreshListView.setLoadDataListener(this);

		adapter = new AppointmentOrderAdapter(this, orders);
		adapter.setShowActions(true);
		pullRefreshListView.setAdapter(adapter);

		// The two list views become the panels for the two tab titles in order, and includeView
		// becomes the content under the menu.
		mDropDownMenu.setDropDownMenu(Arrays.asList(tabTitles), dropDownViews, includeView);
	}
	

	@Override
	protected void initListeners() {
		// Both the no-network and the no-data views act as retry buttons, re-running the query
		// with the current page and filters.
		failNoNetLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				loadAppointments();
			}
		});

		failNoDataLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				loadAppointments();
			}
		});

		appointlist_search_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppointmentListFilterActivity.this, SearchAppointmentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("code", ApiConfig.ApiCommand.LISTAPPOINTMENT.getCode());
				bundle.putString("orgCode", orgCode);
				bundle.putString("jobno", jobNo);
				bundle.putString("menuTextTime", timeFilter);
				// The search screen gets the same role, status, request type and fulfilment flag
				// as this list, so it can repeat the current query.
				bundle.putByte("role", getRole(layer));
				bundle.putByte("orderStatus", orderStatus);
				bundle.putByte("requestType", requestType);
				if (isCompliance != null)
					bundle.putByte("isCompliance", isCompliance);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		adapter.setActionListener(new AppointmentOrderAdapter.ActionListener() {
			@Override
			public void onAction(byte actionType, Object obj) {
				if (actionType == ACTION_SENG_MESSAGE) {// 处理(发提示)
					// 根据当前选中的状态确定请求类型(根据订单的状态)
					if (orderStatus == 0) {
						// Only under the "全部" filter is the template category taken from the
						// tapped order's own status: -1 gives 7, 1 gives 8 and 2 gives 9. Any
						// other status leaves requestType unchanged.
						switch (orders.get((Integer) obj).getOrderStatus()) {
						case -1: // 已指派
							requestType = 7;
							break;
						case 1: // 已签收
							requestType = 8;
							break;
						case 2: // 已取消
							requestType = 9;
							break;
						}
					}
					showOrderDialog((Integer) obj);
				} else if (actionType == ACTION_CALL_DELIVERER)// 呼叫
					CallUtils.callDeliverer(AppointmentListFilterActivity.this, orders.get((Integer) obj));
			}
		});
		
		title_right_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no orders loaded, a toast is shown instead of opening the map.
				if (orders != null && orders.size() > 0) {
					Intent intent = new Intent(AppointmentListFilterActivity.this, AppointmentListMapActivity.class);
					intent.putExtra("totalCount", totalCount.intValue());
					intent.putExtra("orderStatus", orderStatus);
					intent.putExtra("requestType", requestType);
					if (isCompliance != null)
						intent.putExtra("isCompliance", isCompliance);
					// Up to 100 orders travel as a Serializable extra (type 0). Larger lists are
					// placed in a static field (type 1), and the map screen has to read them from
					// there.
					if (orders.size() <= 100) {// 数据不多时直接随Intent传递
						intent.putExtra("type", 0);
						intent.putExtra("detailList", (Serializable) orders);
					} else {// 数据较多时通过静态字段传递
						intent.putExtra("type", 1);
						AppointmentListActiity.appointmentList = orders;
					}
					startActivity(intent);
				} else {
					CommonUtils.showToast(AppointmentListFilterActivity.this, "无当前状态快件");
				}
			}
		});
	}
	
	/**
	 * Hides both failure views first, so a retry starts from the list state. The outcome is then
	 * decided in the callbacks below.
	 */
	private void loadAppointments() {
		failNoNetLl.setVisibility(View.GONE);
		failNoDataLl.setVisibility(View.GONE);

		// The chain turns the status text into request fields. The two fulfilment choices filter
		// by isCompliance with no status, and the other choices filter by status with isCompliance
		// cleared. Only assigned, signed and cancelled also fix the SMS template type.
		OrderReq request = new OrderReq();
		// 根据筛选框设置预约件查询类型
		if ("已履约".equals(statusFilter)) {
			isCompliance = (byte) 1;
			orderStatus = 0;
		} else if ("未履约".equals(statusFilter)) {
			isCompliance = (byte) 0;
			orderStatus = 0;
		} else if ("已指派".equals(statusFilter)) {
			orderStatus = Enumerate.AppointmentStatus.assigned.getType();
			isCompliance = null;
			requestType = 7;
		} else if ("未指派".equals(statusFilter)) {
			orderStatus = Enumerate.AppointmentStatus.not_assigned.getType();
			isCompliance = null;
		} else if ("已签收".equals(statusFilter)) {
			orderStatus = Enumerate.AppointmentStatus.normal_signed.getType();
			isCompliance = null;
			requestType = 8;
		} else if ("已取消".equals(statusFilter)) {
			orderStatus = Enumerate.AppointmentStatus.cancel.getType();
			isCompliance = null;
			requestType = 9;
		} else {
			isCompliance = null;
			orderStatus = 0;
		}
		if (isCompliance != null) {
			request.setIsCompliance(isCompliance);
		}
		if (orderStatus != 0)
			request.setStatus(orderStatus);

		// orgCode wins when both are set; the request carries one scope or the other.
		if (!CommonUtils.isEmpty(orgCode)) {// 查询网点
			request.setOrgCode(orgCode);
		} else if (!CommonUtils.isEmpty(jobNo)) {// 查询业务员
			request.setJobNo(jobNo);
		}

		request.setRole(getRole(layer));
		// "全部" sends no time bounds. A slot such as "09:00-11:00" splits on '-' into start "09:00"
		// and end "11:00".
		if (TextUtils.isEmpty(timeFilter) || "全部".equals(timeFilter)) {
			request.setAppointTimeStart(null);
    		request.setAppointTimeEnd(null);
		} else {
			String[] times = timeFilter.split("-");
    		request.setAppointTimeStart(times[0]);
    		request.setAppointTimeEnd(times[1]);
		}

		// Paging travels in headers rather than in the request body.
		Map<String, String> headerMap = new HashMap<>();
		headerMap.put("pageNo", "" + pageNo);
		headerMap.put("pageSize", "" + pageSize);

		// Captured by the anonymous callback so each response can check whether it is still the
		// newest request.
		final int seq = ++requestSeq;
		ApiClient apiClient = new ApiClient(this);
		apiClient.send(1, ApiConfig.ApiCommand.LISTAPPOINTMENT.getCode(), request, headerMap, new ResponseCallback() {
			@Override
			public void onSuccess(Object obj) {
				if (seq != requestSeq)
					return;
				pullRefreshListView.onRefreshComplete();
				pullRefreshListView.setVisibility(View.VISIBLE);

				CResponseBody response = (CResponseBody) obj;
				List lst = response.getLst();
				// Page 1 replaces the list. Later pages keep existing rows and append.
				if (pageNo == 1)
					orders.clear();

				if (response.getCode().equals(CodeEnum.C1000.getCode())) {
					if (lst != null && lst.size() >= 0) {
						Map<String, Object> extMap = response.getExtMap();
						// totalPages comes from totalCount - 1 divided by pageSize, plus 1, using
						// integer division. For example, 2500 gives 2499/1000 = 2 and 2 + 1 = 3
						// pages, and 0 gives 0 + 1 = 1 page.
						totalCount = (Double) extMap.get("totalCount");

						// 计算预约件列表总页数
						totalPages = ((int) (totalCount - 1) / pageSize) + 1;
						// Summary counts are only read from the first page's extMap, so loading
						// more pages leaves the header untouched.
						if (pageNo == 1) {
							Double total = (Double) extMap.get("sumCount");
							Double signedTotal = (Double) extMap.get("signCount");
							Double cancelTotal = (Double) extMap.get("cancelCount");
							Double notAssignTotal = (Double) extMap.get("noAssignCount");
							Double assignTotal = (Double) extMap.get("assignCount");
							Double depositRate = (Double) extMap.get("executionRate");
							Double normalTotal = (Double) extMap.get("performanceCount");
							Double unnormalTotal = (Double) extMap.get("failedPerformCount");
							updateHeaderStats(total, notAssignTotal, assignTotal, normalTotal, unnormalTotal, signedTotal,
									cancelTotal, depositRate);
						}

						orders.addAll(lst);
						adapter.notifyDataSetChanged();

						// Advanced only after a successful page, so a failed load-more retries the
						// same page.
						pageNo++;
					}
				} else if (orders.size() > 0) {
					// With rows already shown, an error code just raises the error message and
					// keeps the list visible.
					presenter.showError(response.getCode(), response.getPrompt());
				}

				// An empty result, whether from success with no rows or from an error code, goes
				// through onFailure so that one of the failure views is shown. The response code
				// decides which one.
				if (orders.size() <= 0) {
					onFailure(null, response.getCode(), response.getPrompt());
				}
				if (loadingDialog != null) // 加载完毕，关闭dialog
					loadingDialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errNo, String strMsg) {
				if (seq != requestSeq)
					return;
				pullRefreshListView.onRefreshComplete();
				// Codes below 1000 are treated as network failures and others as server answers
				// with no data. Either way the list is hidden and replaced by the matching retry
				// view.
				if (errNo < 1000) { // 网络失败
					failNoNetLl.setVisibility(View.VISIBLE);
					failNoDataLl.setVisibility(View.GONE);
				} else { // 无数据
					failNoNetLl.setVisibility(View.GONE);
					failNoDataLl.setVisibility(View.VISIBLE);
				}
				pullRefreshListView.setVisibility(View.GONE);
				presenter.showError(errNo, strMsg);
				if(loadingDialog != null) //加载完毕，关闭dialog
					loadingDialog.dismiss();
			}
		});
	}
	
	/**
	 * Inflates the header once and adds it as a non-selectable list header, then only updates its
	 * texts on later calls. Each count falls back to "0" when its extMap key was missing.
	 */
	private void updateHeaderStats(Double total, Double notAssignTotal, Double assignTotal, Double normalTotal,
			Double unnormalTotal, Double signCount, Double cancelCount, Double depositRate) {
		if (headerView == null) {
			headerView = LayoutInflater.from(this).inflate(R.layout.header_appointment_list, null);
			headerCountTv = (TextView) headerView.findViewById(R.id.header_appointment_count);
			notAssignTv = (TextView) headerView.findViewById(R.id.header_notassign);
			assignTv = (TextView) headerView.findViewById(R.id.header_assign);
			cancelTv = (TextView) headerView.findViewById(R.id.header_cancel);
			signTv = (TextView) headerView.findViewById(R.id.header_sign);
			implementNoTv = (TextView) headerView.findViewById(R.id.header_implementno);
			notImplementNoTv = (TextView) headerView.findViewById(R.id.header_notimplementno);
			implementNoPreTv = (TextView) headerView.findViewById(R.id.header_implementnopre);
			headerNameTv = (TextView) headerView.findViewById(R.id.header_appointment_name);
			headerTotalTv = (TextView) headerView.findViewById(R.id.header_appointment_total);
			notAssignLl = (LinearLayout) headerView.findViewById(R.id.header_appointment_notassign_ll);
			singleLl = (LinearLayout) headerView.findViewById(R.id.header_appointment_single_ll);
			multiLl = (LinearLayout) headerView.findViewById(R.id.header_appointment_multi_ll);
			cancelLl = (LinearLayout) headerView.findViewById(R.id.header_cancel_ll);
			pullRefreshListView.getRefreshableView().addHeaderView(headerView, null, false);
		}

		String totalTxt = total == null ? "0" : String.valueOf(total.intValue());
		String notAssignTxt = notAssignTotal == null ? "0" : String.valueOf(notAssignTotal.intValue());
		String assignTxt = assignTotal == null ? "0" : String.valueOf(assignTotal.intValue());
		String normalTxt = normalTotal == null ? "0" : String.valueOf(normalTotal.intValue());
		String unnormalTxt = unnormalTotal == null ? "0" : String.valueOf(unnormalTotal.intValue());
		String cancelTxt = cancelCount == null ? "0" : String.valueOf(cancelCount.intValue());
		String signTxt = signCount == null ? "0" : String.valueOf(signCount.intValue());
		String rateTxt = "0";
		if (depositRate != null) {
			// The rate arrives as a fraction. For example, 0.8567 × 100 = 85.67 rounds half-up to
			// one decimal, 85.7, before formatting, and a '%' is appended below.
			double rateDouble = BigDecimal.valueOf(depositRate.doubleValue()).multiply(BigDecimal.valueOf(100)).setScale(1, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			rateTxt = AppUtils.formatNumber(rateDouble);
		}

		// "全部" shows the multi-count layout. Every other status shows a single name with this
		// query's totalCount instead of the extMap breakdown.
		switch (statusFilter) {
		case "全部":
			singleLl.setVisibility(View.GONE);
			multiLl.setVisibility(View.VISIBLE);
			headerCountTv.setText(totalTxt);

			assignTv.setText(assignTxt);
			// A courier view hides the unassigned and cancelled boxes, since those statuses are
			// not in its filter list.
			if (!CommonUtils.isEmpty(jobNo)) {
				notAssignLl.setVisibility(View.GONE);
				cancelLl.setVisibility(View.GONE);
			} else if (!CommonUtils.isEmpty(orgCode)) {
				notAssignLl.setVisibility(View.VISIBLE);
				notAssignTv.setText(notAssignTxt);
				cancelLl.setVisibility(View.VISIBLE);
			}

			implementNoTv.setText(normalTxt);
			notImplementNoTv.setText(unnormalTxt);
			signTv.setText(signTxt);
			cancelTv.setText(cancelTxt);
			implementNoPreTv.setText(rateTxt + "%");
			break;
		case "未指派":
			singleLl.setVisibility(View.VISIBLE);
			multiLl.setVisibility(View.GONE);
			headerNameTv.setText("未指派");
			headerTotalTv.setText(totalCount == null ? "0" : String.valueOf(totalCount.intValue()));
			break;
		case "已指派":
			singleLl.setVisibility(View.VISIBLE);
			multiLl.setVisibility(View.GONE);
			headerNameTv.setText("已指派");
			headerTotalTv.setText(totalCount == null ? "0" : String.valueOf(totalCount.intValue()));
			break;
		case "已签收":
			singleLl.setVisibility(View.VISIBLE);
			multiLl.setVisibility(View.GONE);
			headerNameTv.setText("已签收");
			headerTotalTv.setText(totalCount == null ? "0" : String.valueOf(totalCount.intValue()));
			break;
		case "已取消":
			singleLl.setVisibility(View.VISIBLE);
			multiLl.setVisibility(View.GONE);
			headerNameTv.setText("已取消");
			headerTotalTv.setText(totalCount == null ? "0" : String.valueOf(totalCount.intValue()));
			break;
		case "已履约":
			singleLl.setVisibility(View.VISIBLE);
			multiLl.setVisibility(View.GONE);
			headerNameTv.setText("已履约");
			headerTotalTv.setText(totalCount == null ? "0" : String.valueOf(totalCount.intValue()));
			break;
		case "未履约":
			singleLl.setVisibility(View.VISIBLE);
			multiLl.setVisibility(View.GONE);
			headerNameTv.setText("未履约");
			headerTotalTv.setText(totalCount == null ? "0" : String.valueOf(totalCount.intValue()));
			break;
		}
	
	}

	/**
	 * Pulling down restarts from page 1 and stamps the pull label with the current time.
	 */
	@Override
	public void onRefresh() {
		pageNo = 1; // 重置页码
		loadAppointments();
		pullRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
	}

	@Override
	public void onLoadMore() {
		// Example: with 3 pages, pageNo reaches 4 after the third successful page. The next
		// pull-up then only ends the refresh animation and shows the "no more data" toast.
		if (pageNo <= totalPages)
			loadAppointments();
		else {
			pullRefreshListView.onRefreshComplete();
			CommonUtils.showToast(this, "没有更多数据");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported under the same label in onResume and onPause so the
		// analytics service can pair them.
		StatService.onPageStart(this, "今日预约列表");
		// The loading dialog is fetched again on every resume.
		loadingDialog = LoadingDialog.getInstance(this, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "今日预约列表");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Opens a template popup for the order at this row. The popup receives the mail number, the
	 * address and the current requestType, which selects the template set.
	 */
	protected void showOrderDialog(final int position) {
		final AppointmentOrderResp order = orders.get(position);
		PairBean pair = new PairBean();
		pair.setFirst(order.getMailNo());
		pair.setSecond(order.getReceiverAddress());

		SmsTemplatePopup templatePopup = new SmsTemplatePopup(this, pair, requestType);
		templatePopup.toggle(getWindow().getDecorView());
		templatePopup.setListener(new SmsTemplatePopup.TemplateListener() {
			@Override
			public void onTemplateSelected(Object message) {
				smsContent = (String) message;
				// An empty template selection ends here without asking for confirmation.
				if (!CommonUtils.isEmpty(smsContent)) {
					// 弹出确认框
					DialogUtils.showConfirmDialog(AppointmentListFilterActivity.this, "确定给快递员发送消息?", "温馨提示", "确定", "取消",
							false, null, new ConfirmCallback() {
								@Override
								public void onCancel(Object obj) {
									super.onCancel(obj);
								}
								@Override
								public void onConfirm(Object obj) {
									// The courier's job number is the push target; without one,
									// nothing is sent.
									String queryType = order.getJobNo();
									if (CommonUtils.isEmpty(queryType)) {
										CommonUtils.showToast(AppointmentListFilterActivity.this, "没有获取快递员的工号，无法发送", 0);
										return;
									}
									String name = FApplication.getInstance().dataManager.getNickname();
									String branch = FApplication.getInstance().dataManager.getOrgName();
									// The sender's branch, and the nickname when present, are
									// appended. For example, branch B and name N add "\n\t【B - N】"
									// to the text.
									if (!CommonUtils.isEmpty(branch)) {// 网点不为空时在消息末尾补充网点信息
										smsContent += "\n\t【" + branch;
										if (!CommonUtils.isEmpty(name))
											smsContent += " - " + name;
										smsContent += "】";
									}
									sendMessage(queryType, smsContent);
								}
							});
				}
			}
		});
	}
	
	protected void sendMessage(String queryType, String content) {
		ApiClient apiClient = new ApiClient(this);
		ManagePushReq request = new ManagePushReq();
		// Type 1 is the message push; queryType carries the courier job number chosen in
		// showOrderDialog.
		request.setType((byte) 1);// 发消息类型
		request.setQueryType(queryType);
		request.setContent(content);
		apiClient.send(3, ApiConfig.ApiCommand.SENDMESSAGE.getCode(), request, null, new ResponseCallback() {
			@Override
			public void onSuccess(Object obj) {
				CResponseBody response = (CResponseBody) obj;
				// A non-success code is routed through onFailure so both paths report the error
				// the same way.
				if (response.getCode().equals(CodeEnum.C1000.getCode())) {
					CommonUtils.showToast(AppointmentListFilterActivity.this, "消息发送成功");
				} else {
					onFailure(null, response.getCode(), response.getPrompt());
				}
			}

			@Override
			public void onFailure(Throwable t, int errNo, String strMsg) {
				presenter.showError(errNo, strMsg);
			}
		});
	}
    
	/**
	 * Maps a hierarchy depth to a role code starting from the logged-in account's role. For a
	 * province account, 0, 1 and 2 give province, company and branch, and anything else gives
	 * courier. A company account steps from company, and a branch account steps from branch.
	 */
	private byte getRole(int index) {
		byte code = Enumerate.ManagerRole.branchCode.getCode().byteValue(); // 默认网点主管账号
		String strCode = FApplication.getInstance().dataManager.getRole(); // 当前账号的角色类型
		// An empty stored role is treated as a branch manager. For that role the default layer -1
		// falls into the courier case.
		int priCode = !CommonUtils.isEmpty(strCode) ? Integer.parseInt(strCode) : Enumerate.ManagerRole.branchCode.getCode().intValue();
		if (priCode == Enumerate.ManagerRole.provinceCode.getCode().intValue()) { // 省区主管
			if (index == 0)
				code = Enumerate.ManagerRole.provinceCode.getCode().byteValue();
			else if (index == 1)
				code = Enumerate.ManagerRole.companyCode.getCode().byteValue();
			else if (index == 2)
				code = Enumerate.ManagerRole.branchCode.getCode().byteValue();
			else
				code = Enumerate.ManagerRole.courier.getCode().byteValue();
		} else if (priCode == Enumerate.ManagerRole.companyCode.getCode().intValue()) { // 子公司主管
			if (index == 0)
				code = Enumerate.ManagerRole.companyCode.getCode().byteValue();
			else if (index == 1)
				code = Enumerate.ManagerRole.branchCode.getCode().byteValue();
			else
				code = Enumerate.ManagerRole.courier.getCode().byteValue();
		} else if (priCode == Enumerate.ManagerRole.branchCode.getCode().intValue()) { // 网点主管
			if (index == 0)
				code = Enumerate.ManagerRole.branchCode.getCode().byteValue();
			else
				code = Enumerate.ManagerRole.courier.getCode().byteValue();
		} else {
			// Any unrecognised account role always queries as a courier.
			code = Enumerate.ManagerRole.courier.getCode().byteValue();
		}
		return code;
	}
	
}
