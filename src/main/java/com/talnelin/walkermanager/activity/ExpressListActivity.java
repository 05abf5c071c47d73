/*
 * Shows a paged, pull-to-refresh list of express orders for either one courier or one branch
 * organisation, covering today or a chosen date range. initViews turns the launch extras into mode
 * flags and dates, initData builds the views and starts the first load, and loadOrders sends one
 * OrderReq per page. The shape of that request depends on listType, orderStatus and the dates.
 * Those fields, with pageNo and totalPages, are shared state that the filter popup, the
 * date-picker result and the pull gestures change before calling onRefresh or onLoadMore. Each row
 * can open an SMS template popup that ends in a send-message request, or place a call.
 */
package com.talnelin.walkermanager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.constant.Enumerate.CollectOrderStatus;
import com.cyrafen.sdk.constant.Enumerate.DeliveryOrderStatus;
import com.cyrafen.sdk.constant.Enumerate.ManagerRole;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.ManagePushReq;
import com.cyrafen.sdk.manage.req.OrderReq;
import com.cyrafen.sdk.manage.resp.ManageDetailResp;
import com.cyrafen.sdk.manage.resp.OrderResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.gridview.NoScrollListView;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.log.Logger;
import com.frame.walker.pulltorefresh.PullMode.Mode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DensityUtils;
import com.frame.walker.util.DialogUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.ExpressListAdapter;
import com.talnelin.walkermanager.activity.adapter.PopChooseAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig.ApiCommand;
import com.talnelin.walkermanager.api.MessageTypes.NotifyTemplate;
import com.talnelin.walkermanager.data.PairBean;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.util.DateUtils;
import com.talnelin.walkermanager.view.popup.SmsTemplatePopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with the list view as its LoadDataListener, so the list's load callbacks arrive
 * as onRefresh and onLoadMore.
 */
public class ExpressListActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener {

    private LoadingDialog loadingDialog;
    private LinearLayout noNetLayout, noDataLayout;
    private RelativeLayout dateBarLayout;
    private XPullToRefreshListView listView;
    private TextView titleCenterView, titleRightView, beginMonthView, endMonthView,
            headerNameView, headerCountView;
	private LinearLayout searchLayout;
	private ExpressListAdapter orderAdapter;

    /**
     * totalPages is recomputed from the server's totalCount on every non-empty successful page.
     * isOnce defaults to -1 and is only compared with 1 when the branch title is chosen.
     */
    private int totalPages , isOnce = -1;
	/**
	 * Sent as the request's status filter for every list type except the exception list.
	 */
	private byte orderStatus;
	private List<OrderResp> orderList = new ArrayList<OrderResp>();

    private View headerView;


    private String orgCode, beginTime, endTime, listType, siteName, netName, sendContent;
    /**
     * pageNo is the next page to request: onRefresh resets it to 1, and each successful non-empty
     * response increments it.
     */
    private int pageSize = 20, pageNo = 1;

    /**
     * SMS template type handed to SmsTemplatePopup and to the search screen; it keeps the value 2
     * until a today-mode filter assigns another.
     */
    private byte requestType = 2;
	/**
	 * Applied to the search bar only when a load returns at least one order.
	 */
	private int searchVisibility = View.VISIBLE;

    private String[] todayChoices = {"", "", "", "", "", ""};

    private String[] rangeChoices = {"", "", "", ""};

    /**
     * isToday picks today titles, a hidden date bar and todayChoices; otherwise the date bar is
     * shown and rangeChoices is used. isBranch selects orgCode/branch-role requests instead of
     * courier-code requests.
     */
    private boolean isToday = true, isBranch = false;
	private PopupWindow filterPopup;
	private PopChooseAdapter filterAdapter;

	private ManageDetailResp manageDetailResp;


	@Override
	protected void initViews() {
		loadingDialog = LoadingDialog.getInstance(this, false);
		Intent intent = getIntent();
		// A serialized courier detail takes precedence: when present the screen is in courier mode
		// even if orgCode is also supplied; with neither, isBranch stays false.
		manageDetailResp = (ManageDetailResp) intent.getSerializableExtra("manageDetailResp");
		orgCode = intent.getStringExtra("orgCode");
		isOnce = intent.getIntExtra("isOnce", -1);
		netName = intent.getStringExtra("netName");
		if (manageDetailResp != null) {
			isBranch = false;
		}else if (!CommonUtils.isEmpty(orgCode)) {
			isBranch = true;
		}

		beginTime = intent.getStringExtra("beginTime");
		endTime = intent.getStringExtra("endTime");
		// Both dates must be present to enter range mode, and then the supplied values are
		// replaced by a seven-day window that runs from six days before now through yesterday,
		// each formatted as yyyy-MM-dd.
		if (!CommonUtils.isEmpty(beginTime) && !CommonUtils.isEmpty(endTime)) {
			isToday = false;
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_YEAR, -6);
			beginTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
			calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			endTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
			Logger.info("beginTime--" + beginTime + "endTime--" + endTime);
		}
	}

	@Override
	protected void initData() {
		// The layout is set here, so every findViewById below depends on this call coming first;
		// the flags and dates read in initViews are also needed by the steps below.
		setContentView(R.layout.activity_expresslist);
		titleCenterView = (TextView) findViewById(R.id.title_center_tv);
		titleRightView = (TextView) findViewById(R.id.title_right_tv);
		titleRightView.setVisibility(View.VISIBLE);
		titleRightView.setText("");

		noNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
		noDataLayout = (LinearLayout) findViewById(R.id.fail_listnodate_ll);

		dateBarLayout = (RelativeLayout) findViewById(R.id.bottombar_rl);
		beginMonthView = (TextView) findViewById(R.id.bottomMonth_begin_tv);
		if (!CommonUtils.isEmpty(beginTime)) {
			beginMonthView.setText(formatDate(beginTime));
		}
		endMonthView = (TextView) findViewById(R.id.bottomMonth_end_tv);
		if (!CommonUtils.isEmpty(endTime)) {
			endMonthView.setText(formatDate(endTime));
		}

		searchLayout = (LinearLayout) findViewById(R.id.expresslist_search_ll);

        listView = (XPullToRefreshListView) findViewById(R.id.expresslist_list);
        // BOTH enables pull-down (onRefresh) and pull-up (onLoadMore).
        listView.setMode(Mode.BOTH);
        listView.updateLabels();
        listView.setLoadDataListener(this);
        orderAdapter = new ExpressListAdapter(this, orderList);
        listView.setAdapter(orderAdapter);
        // extra is the row position, cast to Integer and used to index orderList.
        orderAdapter.setActionListener(new ExpressListAdapter.OnActionListener() {
            @Override
            public void onAction(byte type, Object extra) {
                if (type == 0) {// 点击短信
                    showSendDialog((Integer) extra);
                } else if (type == 1) {// 点击电话
                    CallUtils.callDeliverer(ExpressListActivity.this, orderList.get((Integer) extra));
                }
            }
        });

		// In courier mode the title falls back to the courier's code when the name is empty.
		if (!isBranch) {
			if (manageDetailResp != null) {
				siteName = manageDetailResp.getName();
				if (CommonUtils.isEmpty(siteName)) {
					siteName = manageDetailResp.getCode();
				}
			}else {
				siteName = "";
			}
		}

		// Range mode shows the date bar, and today mode hides it; in both cases isToday is set
		// again here to match.
		if (!CommonUtils.isEmpty(beginTime) && !CommonUtils.isEmpty(endTime)) {
			if (isBranch) {
				if (!CommonUtils.isEmpty(orgCode)) {
					if (isOnce == 1) {
						titleCenterView.setText(orgCode+ "");
					}else {
						titleCenterView.setText(orgCode + "");
					}
				}
			}else {
				titleCenterView.setText(siteName + "");
			}
			dateBarLayout.setVisibility(View.VISIBLE);
			isToday = false;
		}else {
			if (isBranch) {
				if (isOnce == 1) {
					titleCenterView.setText(orgCode + "\u76f4\u5c5e\u7f51\u70b9\u4eca\u65e5\u4e1a\u7ee9");
				}else {
					titleCenterView.setText(orgCode + "\u5206\u90e8\u4eca\u65e5\u4e1a\u7ee9");
				}
			}else {
				titleCenterView.setText(siteName + "");
			}
			dateBarLayout.setVisibility(View.GONE);
			isToday = true;
		}

		// The first load always lists normally signed deliveries.
		listType = ApiCommand.LISTDELIVERY.getCode();
		orderStatus = DeliveryOrderStatus.normalSign.getType();

		orderAdapter.setDisplayFlags(isBranch, isToday);
		loadingDialog.show();
		loadOrders();
	}

	/**
	 * Builds the request for the page in pageNo from the current mode, listType, orderStatus and
	 * dates, and hides both error views before sending. The callback fills orderList or shows an
	 * error view.
	 */
	private void loadOrders() {
		noNetLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		OrderReq orderReq = new OrderReq();
		if (isBranch) {
			orderReq.setOrgCode(orgCode);
			orderReq.setRole(ManagerRole.branchCode.getCode());
		}else {
			// Courier mode reads manageDetailResp here, so it needs the courier detail from the
			// launch intent.
			orderReq.setJobNo(manageDetailResp.getCode());
			orderReq.setRole(ManagerRole.courier.getCode());
		}
		if (!ApiCommand.LISTEXCEPTION.getCode().equals(listType)) {
			orderReq.setStatus(orderStatus);
		}
		// With a date range both bounds are parsed back into Dates. Without one, only
		// waiting-to-collect and sending lists go unbounded; every other list is pinned to the
		// current day.
		if (!CommonUtils.isEmpty(beginTime) && !CommonUtils.isEmpty(endTime)) {
			orderReq.setBeginTime(DateUtils.parseDate(beginTime, "yyyy-MM-dd"));
			orderReq.setEndTime(DateUtils.parseDate(endTime, "yyyy-MM-dd"));

		}else {
			// 未选择时间段时，除待取件和待派件外只查询当天
			if (ApiCommand.LISTCOLECTION.getCode().equals(listType)
					&& orderStatus != CollectOrderStatus.ACCEPTED_WAIT_COLLECT.getCode()) {
				orderReq.setBeginTime(new Date());
				orderReq.setEndTime(new Date());
			}
			if (ApiCommand.LISTDELIVERY.getCode().equals(listType)
					&& orderStatus != DeliveryOrderStatus.sending.getType()) {
				orderReq.setBeginTime(new Date());
				orderReq.setEndTime(new Date());

			}
			if (ApiCommand.LISTEXCEPTION.getCode().equals(listType)) {
				orderReq.setBeginTime(new Date());
				orderReq.setEndTime(new Date());
			}
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		// Paging travels as query parameters, separate from the request body.
		paramMap.put("pageNo", pageNo + "");
		paramMap.put("pageSize", pageSize + "");

		ApiClient apiClient = new ApiClient(ExpressListActivity.this);
		apiClient.send(1, listType, orderReq, paramMap,
				new ResponseCallback() {

					@Override
					public void onSuccess(Object object) {
						listView.onRefreshComplete();
						listView.setVisibility(View.VISIBLE);
						CResponseBody body = (CResponseBody) object;
						// A first page clears the old rows before appending, so a refresh replaces
						// the list instead of extending it.
						if (pageNo == 1) {
							orderList.clear();
						}
						if (body.getCode().equals(CodeEnum.C1000.getCode())) {
							List<OrderResp> orders = (List<OrderResp>) body.getLst();
							if (orders != null && orders.size() > 0) {
								searchLayout.setVisibility(searchVisibility);
								// totalPages is the rounded-up quotient: 45 orders at 20 per page
								// gives 2.25, which becomes 3.
								double totalCount = (Double) body.getExtMap().get("totalCount");
								double totalPage = totalCount / pageSize ;
								totalPages = totalPage > (int)totalPage ? (int)totalPage + 1:(int)totalPage;
								// The header count is only written for the first page, since
								// totalCount covers the whole result.
								if (pageNo == 1) {
									updateHeader((int) totalCount);
								}
								orderList.addAll(orders);
								orderAdapter.setDisplayFlags(isBranch, isToday);
								orderAdapter.notifyDataSetChanged();
								pageNo++;
							}
						}
						// An empty list or a non-success code is routed through onFailure, so the
						// same error views handle both. A later page that returns nothing leaves
						// the existing rows untouched.
						if (orderList.size() <= 0 || !body.getCode().equals(CodeEnum.C1000.getCode())) {
							onFailure(null, body.getCode(), body.getPrompt());
						}
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable arg0, int errorCode, String errorMsg) {
						listView.onRefreshComplete();
						presenter.showError(errorCode, errorMsg);
						// Only a first-page failure replaces the list: codes below 1000 show the
						// no-network view, and higher codes show the no-data view.
						if (pageNo == 1 && errorCode < 1000) {
							noNetLayout.setVisibility(View.VISIBLE);
							noDataLayout.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
							searchLayout.setVisibility(View.GONE);
						}else if(pageNo == 1){
							noNetLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							searchLayout.setVisibility(View.GONE);
						}
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				});
	}

	@SuppressLint("InflateParams")
	private void updateHeader(int totalCount) {
		if (headerView == null) {
			headerView = LayoutInflater.from(this).inflate(R.layout.header_express_list, null);
			headerNameView = (TextView) headerView.findViewById(R.id.header_name_tv);
			headerCountView = (TextView) headerView.findViewById(R.id.header_count_tv);
			listView.getRefreshableView().addHeaderView(headerView, null, false);
		}
		if (headerNameView != null && headerCountView != null) {
			//派件
			if (ApiCommand.LISTDELIVERY.getCode().equals(listType)) {
				if (DeliveryOrderStatus.sending.getType().equals(orderStatus)) {
					headerNameView.setText("");
					headerCountView.setText(totalCount + "");
				}else if (DeliveryOrderStatus.normalSign.getType().equals(orderStatus)) {
					headerNameView.setText("");
					headerCountView.setText(totalCount + "");
				}
			//取件
			}else if (ApiCommand.LISTCOLECTION.getCode().equals(listType)) {
				if (CollectOrderStatus.COLLECTED.getCode().equals(orderStatus)) {
					headerNameView.setText("");
					headerCountView.setText(totalCount + "");
				}else if (CollectOrderStatus.ACCEPTED_WAIT_COLLECT.getCode().equals(orderStatus)) {
					headerNameView.setText("");
					headerCountView.setText(totalCount +"");
				}else {
					headerNameView.setText("");
					headerCountView.setText(totalCount + "");
				}
			}else {
				headerNameView.setText("");
				headerCountView.setText(totalCount + "");
			}
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// Tapping either error view retries the same request with the unchanged pageNo.
		noNetLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadingDialog.show();
				loadOrders();
			}
		});
		noDataLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadingDialog.show();
				loadOrders();
			}
		});

		titleRightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilterPopup();
			}
		});

		// Opens the date picker with the current range; the result comes back under request code
		// 50.
		dateBarLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
                Intent intent1 = new Intent(ExpressListActivity.this,
                        DateChoiceActivity.class);
                intent1.putExtra("beginTime", beginTime);
                intent1.putExtra("endTime", endTime);
                intent1.putExtra("DataCode", 1);
                startActivityForResult(intent1, 50);
            }
        });

		// Passes the current list type, role, status, dates and SMS template type, so the search
		// screen queries the same list as this screen.
		searchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(ExpressListActivity.this,
						SearchMailNoActivity.class);
				Bundle bundle = new Bundle();
                //listType用于获取列表
                bundle.putString("code", listType);
				if (isBranch) {
					bundle.putString("orgCode", orgCode);
                    bundle.putByte("role", ManagerRole.branchCode.getCode());
				}else {
					bundle.putString("jobNo", manageDetailResp.getCode());
					bundle.putByte("role", ManagerRole.courier.getCode());
				}
				bundle.putByte("orderStatus", orderStatus);
				bundle.putString("beginTime", beginTime);
				bundle.putString("endTime", endTime);
                //requestType 用于请求发送短信
				bundle.putByte("requestType", requestType);
				intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 51 carries the newly chosen range; the range replaces the current dates and
		// reloads from page 1.
		if (requestCode == 50 && resultCode == 51) {
			beginTime = data.getStringExtra("beginTime");
			endTime = data.getStringExtra("endTime");
			beginMonthView.setText(formatDate(beginTime));
			endMonthView.setText(formatDate(endTime));
			loadingDialog.show();
			onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the next response clear orderList; the last-updated label is
		// stamped when the request is sent, not when it completes.
		pageNo = 1;
        loadOrders();
        listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                "\u4e0a\u6b21\u66f4\u65b0\u65f6\u95f4\uff1a" + CommonUtils.formatDate(new Date(), ""));
	}

	@Override
	public void onLoadMore() {
		// pageNo already points past the last loaded page: after page 1 of 3 it is 2, so loading
		// continues until it reaches 4.
		if (pageNo <= totalPages) {
			loadOrders();
		}else {
			listView.onRefreshComplete();
			CommonUtils.showToast(this, "\u6ca1\u6709\u66f4\u591a\u6570\u636e");
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "\u4eca\u65e5\u6982\u51b5-\u5217\u8868");
        // The loading dialog is fetched again on every resume, replacing the instance taken in
        // initViews.
        loadingDialog = LoadingDialog.getInstance(this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "\u4eca\u65e5\u6982\u51b5-\u5217\u8868");
    }

    /**
     * Expects a yyyy-MM-dd string and keeps the two characters after the first dash (MM) and the
     * two after the second dash (dd).
     */
    private String formatDate(String previousDate) {
        int start = previousDate.indexOf("-");
        return previousDate.substring(start + 1, start + 3)
                + ""
                + previousDate.substring(previousDate.indexOf("-", start + 1)
                 + 1, previousDate.indexOf("-", start + 1) + 3)
                + "";
    }

	/**
	 * Builds a fresh popup on every open, anchored 10 dp below the title's right view and 150 dp
	 * wide. Its list is backed by one adapter that keeps the last selected index.
	 */
	protected void showFilterPopup() {
		View contentView = View.inflate(this, R.layout.pop_todaysituationchoice, null);
		LinearLayout iconLayout_ll = (LinearLayout) contentView
				.findViewById(R.id.pop_topicon_ll);
		iconLayout_ll.setGravity(Gravity.RIGHT);
		iconLayout_ll.setPadding(0, 0, 20, 0);
		NoScrollListView lv = (NoScrollListView) contentView
				.findViewById(R.id.popchoice_lv);
		// The adapter is created on first open and reused, so its choice array is fixed by isToday
		// at that moment.
		if (filterAdapter == null) {
			if (isToday) {
				filterAdapter = new PopChooseAdapter(this, todayChoices);
			} else {
				filterAdapter = new PopChooseAdapter(this, rangeChoices);
			}
		}

		lv.setAdapter(filterAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The clicked item is marked as selected, the popup closes, and the chosen label
				// is mapped to a list type and status by filterByStatus.
				filterAdapter.setSelectedIndex(position);
				filterAdapter.notifyDataSetChanged();
				filterPopup.dismiss();
				loadingDialog.show();
				if (isToday) {
					filterByStatus(todayChoices[position]);
				}else {
					filterByStatus(rangeChoices[position]);
				}
			}
		});
		
        // Any earlier popup is dismissed before being replaced, so only one stays on screen.
        if (filterPopup != null) {
            filterPopup.dismiss();
            filterPopup = null;
        }
        filterPopup = new PopupWindow(contentView,
                DensityUtils.dip2px(this, 150.0F), LayoutParams.WRAP_CONTENT);
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);
        // A transparent background is set along with focus and outside-touch handling so that a
        // tap outside closes the popup.
        ColorDrawable dw = new ColorDrawable(0);
        filterPopup.setBackgroundDrawable(dw);
        filterPopup.showAsDropDown(titleRightView, 0,
                DensityUtils.dip2px(this, 10.0F));
    }

	/**
	 * Maps a filter label to listType, orderStatus and, in today mode, the SMS template type, then
	 * reloads from page 1. A label that matches no case changes nothing and sends no request.
	 */
	protected void filterByStatus(String string) {
        if (isToday) {
            switch (string) {
				case "\u7b7e\u6536":
					listType = ApiCommand.LISTDELIVERY.getCode();
					orderStatus = DeliveryOrderStatus.normalSign.getType();
					requestType = NotifyTemplate.SIGNED1.getType();
                    onRefresh();
					searchVisibility = View.VISIBLE;
                    break;
				case "\u5f85\u6d3e":
					listType = ApiCommand.LISTDELIVERY.getCode();
					orderStatus = DeliveryOrderStatus.sending.getType();
					requestType = NotifyTemplate.TOSIGN1.getType();
                    onRefresh();
					searchVisibility = View.VISIBLE;
                    break;
				// The exception list leaves orderStatus as it was, because loadOrders omits the
				// status for that list type.
				case "\u5f02\u5e38\u7b7e\u6536":
					listType = ApiCommand.LISTEXCEPTION.getCode();
					requestType = NotifyTemplate.EXCEPTIONSIGN1.getType();
                    onRefresh();
					searchVisibility = View.VISIBLE;
                    break;
				case "\u53d6\u4ef6":
					listType = ApiCommand.LISTCOLECTION.getCode();
					orderStatus = CollectOrderStatus.COLLECTED.getCode();
					requestType = NotifyTemplate.TAKED1.getType();
                    onRefresh();
					searchVisibility = View.VISIBLE;
                    break;
				case "\u5f85\u53d6":
					listType = ApiCommand.LISTCOLECTION.getCode();
					orderStatus = CollectOrderStatus.ACCEPTED_WAIT_COLLECT.getCode();
					requestType = NotifyTemplate.TOTAKE1.getType();
					onRefresh();
					// For waiting-to-collect and cancelled lists, the search bar is hidden when
					// results arrive.
					searchVisibility = View.GONE;
					break;
				case "\u5df2\u53d6\u6d88":
					listType = ApiCommand.LISTCOLECTION.getCode();
					orderStatus = CollectOrderStatus.CANCEL.getCode();
					requestType = NotifyTemplate.CANCEL1.getType();
					onRefresh();
					searchVisibility = View.GONE;
					break;
            }
        } else {
            // Range mode has fewer choices and keeps the previous requestType, so the SMS template
            // stays at whatever the last today-mode filter set.
            switch (string) {
				case "\u7b7e\u6536":
					listType = ApiCommand.LISTDELIVERY.getCode();
                    orderStatus = DeliveryOrderStatus.normalSign.getType();
                    onRefresh();
					searchVisibility = View.VISIBLE;
                    break;
				case "\u5f02\u5e38\u7b7e\u6536":
					listType = ApiCommand.LISTEXCEPTION.getCode();
                    onRefresh();
					searchVisibility = View.VISIBLE;
                    break;
				case "\u53d6\u4ef6":
					listType = ApiCommand.LISTCOLECTION.getCode();
					orderStatus = CollectOrderStatus.COLLECTED.getCode();
					onRefresh();
					searchVisibility = View.VISIBLE;
					break;
				case "\u5df2\u53d6\u6d88":
					listType = ApiCommand.LISTCOLECTION.getCode();
					orderStatus = CollectOrderStatus.CANCEL.getCode();
					onRefresh();
					searchVisibility = View.GONE;
                    break;
            }
        }
    }

	/**
	 * Offers SMS templates for the tapped order, then asks for confirmation, then sends through
	 * sendMessage to the courier whose job number is on the order.
	 */
	protected void showSendDialog(final int position) {
		final OrderResp order = orderList.get(position);
		PairBean pair = new PairBean();
		Byte dcType = orderList.get(position).getDcType();
		// Delivery orders use the receiver's address, and all other types use the sender's,
		// alongside the express number.
		if (Enumerate.DCType.DELIVERY.getCode().equals(dcType)) {
			pair.setSecond(order.getReceiverAddress());
		}else {
			pair.setSecond(order.getSenderAddress());
		}
		pair.setFirst(order.getExpressNo());
		SmsTemplatePopup popup = new SmsTemplatePopup(this, pair, requestType);
		popup.toggle(getWindow().getDecorView());
		// The listener is attached after the popup is shown and is read only when a template is
		// chosen.
		popup.setListener(new SmsTemplatePopup.TemplateListener() {
			@Override
			public void onTemplateSelected(Object smsContent) {
				sendContent = (String)smsContent;
				// An empty template content ends the flow with no dialog.
				if (!CommonUtils.isEmpty(sendContent)) {
					DialogUtils.showConfirmDialog(ExpressListActivity.this, "", "", "",
							"", false, null,
							new ConfirmCallback() {

								@Override
								public void onCancel(Object object) {
									super.onCancel(object);
								}

								@Override
								public void onConfirm(Object object) {
									// The order's job number addresses the message; without it
									// nothing is sent and a toast is shown instead.
									String queryType = order.getJobNo();
									if (CommonUtils.isEmpty(queryType)) {
										CommonUtils.showToast(ExpressListActivity.this,
												"\u6ca1\u6709\u83b7\u53d6\u5feb\u9012\u5458\u7684\u5de5\u53f7\uff0c\u65e0\u6cd5\u53d1\u9001", 0);
									}else {
										String siteName = FApplication.getInstance().dataManager
												.getOrgName();
										String deliverName = FApplication.getInstance().dataManager
												.getNickname();
										// The signature is appended to the sendContent field
										// itself, and the org name is added only when a nickname
										// exists.
										if (!CommonUtils.isEmpty(deliverName)) {
											sendContent += ""
													+ deliverName;
											if (!CommonUtils
													.isEmpty(siteName)) {
												sendContent += " - "
														+ siteName;
											}
											sendContent += "";
										}
										sendMessage(queryType, sendContent);
									}
								}
							});
				}
			}
		});
	}

	protected void sendMessage(String queryType, String content) {
		// Sends the content as a push of type 1 to the given job number. A non-success code is
		// shown through the same error path as a transport failure.
		ApiClient auClient = new ApiClient(this);
		ManagePushReq managePushReq = new ManagePushReq();
		managePushReq.setType((byte) 1);
		managePushReq.setQueryType(queryType);
		managePushReq.setContent(content);
		auClient.send(3, ApiCommand.SENDMESSAGE.getCode(),
				managePushReq, null, new ResponseCallback() {

					@Override
					public void onFailure(Throwable arg0, int errorCode,
							String errorMsg) {
						presenter.showError(errorCode, errorMsg);
					}

					@Override
					public void onSuccess(Object object) {
						CResponseBody body = (CResponseBody) object;
						if (body.getCode().equals(CodeEnum.C1000.getCode())) {
							CommonUtils.showToast(ExpressListActivity.this, "\u6d88\u606f\u53d1\u9001\u6210\u529f");
						} else {
							onFailure(null, body.getCode(), body.getPrompt());
						}
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pending toasts are cancelled so they don't stay on screen after the activity is hidden.
		CommonUtils.cancelToast();
	}

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity is destroyed, so its window is not left
        // attached to a finished activity.
        if (filterPopup != null) {
            filterPopup.dismiss();
            filterPopup = null;
        }
        super.onDestroy();
    } 
}
