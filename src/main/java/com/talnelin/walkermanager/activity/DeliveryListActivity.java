/*
 * Shows a paged, pull-to-refresh list of sent orders for either one courier or an organisation,
 * filtered by status and by date range. initViews reads the intent extras that decide the target
 * and the title. requestOrders builds an OrderReq from orgCode or the courier's job number, the
 * status filter and the dates, then fills orderList page by page and shows the header counts.
 * onRefresh restarts at page 1 and onLoadMore asks for the next page; the status popup, the date
 * picker result and the failure panels all go through onRefresh. A sequence counter drops
 * callbacks from requests that a newer one has superseded.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.CollectOrder;
import com.cyrafen.sdk.manage.req.OrderReq;
import com.cyrafen.sdk.manage.resp.MySendResp;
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
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.adapter.PopChooseAdapter;
import com.talnelin.walkermanager.activity.adapter.DeliveryListAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的列表
 */
public class DeliveryListActivity extends FBaseActivity
        implements XPullToRefreshListView.LoadDataListener {

    @BindView(R.id.title_center_tv)
    TextView title_center_tv;
    @BindView(R.id.title_right_tv)
    TextView title_right_tv;
    @BindView(R.id.search_ll)
    LinearLayout search_ll;
    @BindView(R.id.delivery_bottomMonth_begin_tv)
    TextView bottomMonth_begin_tv;
    @BindView(R.id.delivery_bottomMonth_end_tv)
    TextView bottomMonth_end_tv;
    @BindView(R.id.deliverylist)
    XPullToRefreshListView delivery_list;
    @BindView(R.id.fail_nonet_ll)
    LinearLayout fail_nonet_ll;
    @BindView(R.id.fail_listnodate_ll)
    LinearLayout fail_listnodate_ll;
    @BindView(R.id.bottombar_ll)
    LinearLayout bottombar_ll;

    /**
     * Filter labels in display order. Index 0 means no status filter and indices 1 to 4 map to a
     * status in changeStatusFilter. updateHeader compares currentStatusTitle against these same
     * strings, so the array, the switch and the header checks must change together.
     */
    private static final String[] statusTitles = {"全部", "取件", "运输", "派送", "签收"};
    private MySendResp detailResp;//详情实体类

    /**
     * Read from the intent extra "layer" (default 0). It picks the title branch in updateTitle,
     * and CallUtils.getRoleCode turns it into the request role whenever orgCode is set.
     */
    private int layer;//区分是公司和几部
    /**
     * When non-empty, requests and searches target this organisation. When empty, detailResp must
     * be non-null, because its code is sent as the courier job number.
     */
    private String orgCode;//公司机构编码或者几部机构编码
    /**
     * Dates as yyyy-MM-dd strings; updateDateRange replaces both with today when either one is
     * empty.
     */
    private String beginTime;
    private String endTime;
    /**
     * Page count taken from totalCount in the latest successful non-empty response; onLoadMore
     * compares pageNo against it.
     */
    private int totalPages;
    private Byte orderStatus;//筛选的寄件状态，null 表示全部

    private PopupWindow popupWindow;
    private PopChooseAdapter choiceAdapter;
    /**
     * Label of the active filter. It is shown in the header and decides there whether the
     * single-count or multi-count layout is used.
     */
    private String currentStatusTitle = statusTitles[0];
    private List<CollectOrder> orderList = new ArrayList<CollectOrder>();
    private DeliveryListAdapter deliveryAdapter;
    /**
     * Intent extra "isOnce", default -1. Only 0 and 1 produce a title in the layer branches of
     * updateTitle.
     */
    private int isOnce = -1;

    // header view
    private View headerView = null;
    private LinearLayout singleLayout;
    private LinearLayout mutilateLayout;
    private TextView nameView;
    private TextView totalView;
    private TextView mutilateTotalView;
    private TextView collectedView;
    private TextView transportView;
    private TextView sendingView;
    private TextView otherView;
    private TextView signedView;

    private int pageSize = 20;
    /**
     * The next page to request. onRefresh resets it to 1, and it advances only after a page that
     * returned at least one order.
     */
    private int pageNo = 1;
    /**
     * Each requestOrders call increments this and captures the new value. Callbacks whose captured
     * value no longer matches return early, so a late response from an older filter or refresh
     * cannot overwrite newer results.
     */
    private int requestSeq = 0;//最近一次请求的序号
    private LoadingDialog loadingDialog;

    @Override
    protected void initViews() {
        // Non-cancellable loading dialog, obtained again in onResume.
        loadingDialog = LoadingDialog.getInstance(this, false);

        // Either detailResp (a single courier) or orgCode is expected; the rest of the class
        // branches on whether orgCode is empty.
        detailResp = (MySendResp) getIntent().getSerializableExtra("detailResp");
        layer = getIntent().getIntExtra("layer", 0);
        orgCode = getIntent().getStringExtra("orgCode");
        isOnce = getIntent().getIntExtra("isOnce", -1);
        beginTime = getIntent().getStringExtra("beginTime");
        endTime = getIntent().getStringExtra("endTime");
    }

    @Override
    protected void initData() {
        // The layout is set and bound here, so the @BindView fields can be used only from this
        // point on. updateTitle and updateDateRange rely on the extras read in initViews.
        setContentView(R.layout.activity_delivery_list);
        ButterKnife.bind(this);

        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("筛选");
        updateTitle();
        updateDateRange();

        // 下拉文本刷新
        delivery_list = (XPullToRefreshListView) findViewById(R.id.deliverylist);
        // BOTH enables the pull-down (onRefresh) and pull-up (onLoadMore) callbacks, which reach
        // this class through the listener set below.
        delivery_list.setMode(PullMode.Mode.BOTH);
        delivery_list.updateLabels();
        delivery_list.setLoadDataListener(this);

        // The adapter shares orderList, so clearing or adding to that list and then notifying the
        // adapter updates the rows.
        deliveryAdapter = new DeliveryListAdapter(this, orderList, orderStatus);
        delivery_list.setAdapter(deliveryAdapter);
        // First load: pageNo starts at 1, so the response clears the list and builds the header.
        loadingDialog.show();
        requestOrders();
    }

    /**
     * Title priority: the courier name from detailResp comes first. Otherwise the title comes from
     * the logged-in manager role together with layer and isOnce; any other combination sets no
     * title.
     */
    private void updateTitle() {
        if (detailResp != null) {
            // An empty courier name falls back to a generic courier title.
            if (CommonUtils.isEmpty(detailResp.getName())) {
                title_center_tv.setText("快递员寄件明细");
            } else {
                title_center_tv.setText(detailResp.getName() + "寄件明细");
            }
        } else if (!CommonUtils.isEmpty(orgCode)) {
            String managerType = FApplication.getInstance().dataManager.getRole();
            String orgName = FApplication.getInstance().dataManager.getOrgName();
            // Province managers: layer 1 shows orgCode with one suffix, and layer 2 lets isOnce 0
            // or 1 choose between two other suffixes.
            if (Enumerate.ManagerRole.provinceCode.getCode().toString().equals(managerType)) {
                if (layer == 1) {
                    title_center_tv.setText(orgCode + "分公司寄件明细");
                } else if (layer == 2) {
                    if (isOnce == 0) {
                        title_center_tv.setText(orgCode + "分部寄件明细");
                    } else if (isOnce == 1) {
                        title_center_tv.setText(orgCode + "直属网点寄件明细");
                    }
                }
            } else if (Enumerate.ManagerRole.companyCode.getCode().toString().equals(managerType)) {
                // Company managers use their own org name at layer 0 and the same isOnce choice at
                // layer 1.
                if (layer == 0) {
                    title_center_tv.setText(orgName + "分公司寄件明细");
                } else if (layer == 1) {
                    if (isOnce == 0) {
                        title_center_tv.setText(orgCode + "分部寄件明细");
                    } else if (isOnce == 1) {
                        title_center_tv.setText(orgCode + "直属网点寄件明细");
                    }
                }
            } else if (Enumerate.ManagerRole.branchCode.getCode().toString().equals(managerType)) {
                title_center_tv.setText(orgName + "分部寄件明细");
            }
        }
    }

    @Override
    protected void initListeners() {
        title_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopup();
            }
        });
        // Both failure panels act as retry buttons: they restart from page 1 with the loading
        // dialog shown.
        fail_nonet_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                onRefresh();
            }
        });
        fail_listnodate_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                onRefresh();
            }
        });
        bottombar_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the date picker with the current range. onActivityResult applies the
                // returned range only for request code 50 with result code 51.
                Intent choiceSummaryIntent = new Intent(DeliveryListActivity.this, DateChoiceActivity.class);
                choiceSummaryIntent.putExtra("beginTime", beginTime);
                choiceSummaryIntent.putExtra("endTime", endTime);
                choiceSummaryIntent.putExtra("DataCode", 5);
                startActivityForResult(choiceSummaryIntent, 50);
            }
        });
        search_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same target, role, status filter and dates that the list request
                // uses, so the search is scoped to what this screen shows.
                Intent searchIntent = new Intent(DeliveryListActivity.this, SearchMailNoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("code", ApiConfig.ApiCommand.DELIVERYLIST.getCode());
                if (!CommonUtils.isEmpty(orgCode)) {
                    bundle.putString("orgCode", orgCode);
                    bundle.putByte("role", CallUtils.getRoleCode(layer));
                } else {
                    // Reached only when orgCode is empty, so detailResp must be set here.
                    bundle.putString("jobNo", detailResp.getCode());
                    bundle.putByte("role", Enumerate.ManagerRole.courier.getCode());
                }
                // Left out for the "all" filter, where orderStatus is null.
                if (orderStatus != null) {
                    bundle.putByte("orderStatus", orderStatus);
                }
                bundle.putString("beginTime",beginTime);
                bundle.putString("endTime",endTime);
                searchIntent.putExtras(bundle);
                startActivity(searchIntent);
            }
        });
    }

    /**
     * 请求数据
     */
    private void requestOrders() {
        // Both failure panels are hidden before each request; onFailure shows one again only for
        // page 1.
        fail_nonet_ll.setVisibility(View.GONE);
        fail_listnodate_ll.setVisibility(View.GONE);
        OrderReq orderReq = new OrderReq();
        if (!CommonUtils.isEmpty(orgCode)) {
            orderReq.setOrgCode(orgCode);
            orderReq.setRole(CallUtils.getRoleCode(layer));
        } else {
            orderReq.setJobNo(detailResp.getCode());
            orderReq.setRole(Enumerate.ManagerRole.courier.getCode());
        }
        orderReq.setStatus(orderStatus);
        // Dates are parsed with the same pattern that updateDateRange writes.
        orderReq.setBeginTime(DateUtils.parseDate(beginTime, "yyyy-MM-dd"));
        orderReq.setEndTime(DateUtils.parseDate(endTime, "yyyy-MM-dd"));
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");

        // Pre-incremented so that this request's seq equals requestSeq until a newer request
        // starts.
        final int seq = ++requestSeq;
        new ApiClient(this).send(1, ApiConfig.ApiCommand.DELIVERYLIST.getCode(), orderReq, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Stale response: a later request has started, so this one is ignored entirely,
                // including the refresh state and the loading dialog.
                if (seq != requestSeq) {
                    return;
                }
                delivery_list.onRefreshComplete();
                delivery_list.setVisibility(View.VISIBLE);
                final CResponseBody responseBody = (CResponseBody) obj;

                // Page 1 replaces the list. This happens before the code check, so a refresh that
                // fails also empties the visible rows.
                if (pageNo == 1) {
                    orderList.clear();
                }
                if (responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                    List<CollectOrder> responseOrderList = responseBody.getLst();
                    if (responseOrderList != null && responseOrderList.size() > 0) {
                        search_ll.setVisibility(View.VISIBLE);
                        Map<String, Object> extMap = responseBody.getExtMap();
                        // Ceiling of totalCount / pageSize. For example, totalCount 45 gives 2.25,
                        // so totalPages becomes 3; totalCount 40 gives exactly 2.0, so totalPages
                        // becomes 2.
                        double pageRatio = (Double) extMap.get("totalCount") / pageSize;//共几页
                        totalPages = pageRatio > (int) pageRatio ? (int) pageRatio + 1 : (int) pageRatio;

                        // Per-status counts for the header. A missing key yields null, which
                        // updateHeader shows as 0.
                        Double totalCount = (Double) extMap.get("smtotalCount");
                        Double collectedCount = (Double) extMap.get("smcollectedCount");
                        Double transportCount = (Double) extMap.get("smtransportCount");
                        Double sendingCount = (Double) extMap.get("smsendingCount");
                        Double signedCount = (Double) extMap.get("smsignedCount");
                        Double otherCount = (Double) extMap.get("smotherCount");

                        // The header shows the first page's counts only; later pages just append
                        // rows.
                        if (pageNo == 1) {
                            updateHeader(totalCount, collectedCount, transportCount, sendingCount, signedCount, otherCount);
                        }
                        orderList.addAll(responseOrderList);
                        deliveryAdapter.setStatus(orderStatus);
                        deliveryAdapter.notifyDataSetChanged();

                        // Advanced only here, so an empty or failed page leaves pageNo unchanged
                        // and onLoadMore requests that same page again.
                        pageNo++;
                    }
                }
                // An empty result, whatever the server code, or an error code goes through onFailure.
                // There the code decides between the no-network panel and the no-data panel.
                if (orderList.size() <= 0 || !responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                    // Called with a null throwable. When the first page is empty, pageNo is still
                    // 1, so onFailure shows the no-data panel.
                    onFailure(null, responseBody.getCode(), responseBody.getPrompt());
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                if (seq != requestSeq) {
                    return;
                }
                delivery_list.onRefreshComplete();
                // Every failure that passes the sequence check reaches presenter.showError,
                // including the empty-result case routed from onSuccess.
                presenter.showError(code, msg);
                // Codes below 1000 are treated as network errors. Only a first-page failure swaps
                // the list for a panel; a failed later page keeps the rows already loaded.
                if (pageNo == 1 && code < 1000) {//网络异常
                    fail_nonet_ll.setVisibility(View.VISIBLE);
                    fail_listnodate_ll.setVisibility(View.GONE);
                    delivery_list.setVisibility(View.GONE);
                    search_ll.setVisibility(View.GONE);
                } else if (pageNo == 1) {//无数据
                    fail_nonet_ll.setVisibility(View.GONE);
                    fail_listnodate_ll.setVisibility(View.VISIBLE);
                    delivery_list.setVisibility(View.GONE);
                    search_ll.setVisibility(View.GONE);
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void updateHeader(Double totalCount, Double collectedCount, Double transportCount, Double sendingCount, Double signedCount, Double otherCount) {
        // The header is inflated and added to the list once; later calls only refresh its texts.
        // The false flag makes the header unselectable.
        if (headerView == null) {// 获取报表
            headerView = LayoutInflater.from(this).inflate(R.layout.header_mydelivery_list, null);
            singleLayout = (LinearLayout) headerView.findViewById(R.id.header_mydelivery_single_ll);
            mutilateLayout = (LinearLayout) headerView.findViewById(R.id.header_mydelivery_mutilate_ll);
            nameView = (TextView) headerView.findViewById(R.id.header_mydelivery_name);
            totalView = (TextView) headerView.findViewById(R.id.header_mydelivery_total);
            mutilateTotalView = (TextView) headerView.findViewById(R.id.header_mydelivery_mutilate_tatal);
            collectedView = (TextView) headerView.findViewById(R.id.header_mydelivery_collected);
            transportView = (TextView) headerView.findViewById(R.id.header_mydelivery_transport);
            signedView = (TextView) headerView.findViewById(R.id.header_mydelivery_signed);
            sendingView = (TextView) headerView.findViewById(R.id.header_mydelivery_sending);
            otherView = (TextView) headerView.findViewById(R.id.header_mydelivery_other);
            delivery_list.getRefreshableView().addHeaderView(headerView, null, false);
        }
        if (nameView != null) {
            nameView.setText(currentStatusTitle);
        }
        if (totalView != null) {
            // The "all" filter shows the multi-count layout with every status count, including
            // otherCount. Each single status shows only its own count in the single layout.
            if (statusTitles[0].equals(currentStatusTitle)) {
                mutilateLayout.setVisibility(View.VISIBLE);
                singleLayout.setVisibility(View.GONE);
                if (mutilateTotalView != null) {
                    // Counts arrive as Double and are truncated with intValue; a null count shows
                    // as 0.
                    mutilateTotalView.setText(totalCount == null ? "0" : String.valueOf(totalCount.intValue()));
                }
                if (collectedView != null) {
                    collectedView.setText(collectedCount == null ? "0" : String.valueOf(collectedCount.intValue()));
                }
                if (transportView != null) {
                    transportView.setText(transportCount == null ? "0" : String.valueOf(transportCount.intValue()));
                }
                if (sendingView != null) {
                    sendingView.setText(sendingCount == null ? "0" : String.valueOf(sendingCount.intValue()));
                }
                if (signedView != null) {
                    signedView.setText(signedCount == null ? "0" : String.valueOf(signedCount.intValue()));
                }
                if (otherView != null) {
                    otherView.setText(otherCount == null ? "0" : String.valueOf(otherCount.intValue()));
                }
            } else if (statusTitles[1].equals(currentStatusTitle)) {
                mutilateLayout.setVisibility(View.GONE);
                singleLayout.setVisibility(View.VISIBLE);
                totalView.setText(collectedCount == null ? "0" : String.valueOf(collectedCount.intValue()));
            } else if (statusTitles[2].equals(currentStatusTitle)) {
                mutilateLayout.setVisibility(View.GONE);
                singleLayout.setVisibility(View.VISIBLE);
                totalView.setText(transportCount == null ? "0" : String.valueOf(transportCount.intValue()));
            } else if (statusTitles[3].equals(currentStatusTitle)) {
                mutilateLayout.setVisibility(View.GONE);
                singleLayout.setVisibility(View.VISIBLE);
                totalView.setText(sendingCount == null ? "0" : String.valueOf(sendingCount.intValue()));
            } else if (statusTitles[4].equals(currentStatusTitle)) {
                mutilateLayout.setVisibility(View.GONE);
                singleLayout.setVisibility(View.VISIBLE);
                totalView.setText(signedCount == null ? "0" : String.valueOf(signedCount.intValue()));
            }
        }
    }

    /**
     * 显示状态筛选弹窗
     */
    protected void showFilterPopup() {
        // A new popup view and window are built on each open. choiceAdapter is kept across opens,
        // so the previously selected index stays marked.
        View popupView = View.inflate(this, R.layout.pop_todaysituationchoice, null);
        LinearLayout balanceTodayLayout = (LinearLayout) popupView.findViewById(R.id.pop_topicon_ll);
        balanceTodayLayout.setGravity(Gravity.RIGHT);
        balanceTodayLayout.setPadding(0, 0, 20, 0);

        NoScrollListView lv_balance_today_state = (NoScrollListView) popupView
                .findViewById(R.id.popchoice_lv);

        if (choiceAdapter == null) {
            choiceAdapter = new PopChooseAdapter(this, statusTitles);
        }
        lv_balance_today_state.setAdapter(choiceAdapter);

        lv_balance_today_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order matters: currentStatusTitle and orderStatus must be updated before
                // onRefresh, so that the new request and the header use the new filter.
                choiceAdapter.setSelectedIndex(position);
                choiceAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
                loadingDialog.show();
                currentStatusTitle = statusTitles[position];
                changeStatusFilter(statusTitles[position]);
                onRefresh();
            }
        });

        // Any previous popup is dismissed first, so at most one is showing.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        popupWindow = new PopupWindow(
                popupView,
                DensityUtils.dip2px(this, 150.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a transparent background, so a tap outside the
        // popup closes it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // Anchored under the filter button, 10 dp lower.
        popupWindow.showAsDropDown(title_right_tv, 0, DensityUtils.dip2px(this, 10.0F));
    }

    /**
     * 按筛选标题切换状态筛选
     */
    private void changeStatusFilter(String code) {
        // A title that matches no case leaves orderStatus unchanged.
        switch (code) {
            case "全部":
                orderStatus = null;
                break;
            case "取件":
                orderStatus = Enumerate.SendMailStatus.COLLECTED.getCode();
                break;
            case "运输":
                orderStatus = Enumerate.SendMailStatus.TRANSPORTING.getCode();
                break;
            case "派送":
                orderStatus = Enumerate.SendMailStatus.DELIVERYING.getCode();
                break;
            case "签收":
                orderStatus = Enumerate.SendMailStatus.SIGNED.getCode();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to the first page makes the response clear the list and rebuild the header.
        // The last-updated label is set right after the request is sent.
        pageNo = 1;
        requestOrders();
        delivery_list.getLoadingLayoutProxy(true, false)
                .setLastUpdatedLabel("上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
    }

    @Override
    public void onLoadMore() {
        // pageNo has already moved past each loaded page. For example, with totalPages 3 and three
        // pages loaded, pageNo is 4, so no request is sent and a toast is shown instead.
        if (pageNo <= totalPages) {
            requestOrders();
        } else {
            delivery_list.onRefreshComplete();
            CommonUtils.showToast(this, "没有更多数据");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only the date picker result started with code 50; any other result leaves the
        // range as it was.
        if (requestCode == 50 && resultCode == 51) {
            beginTime = data.getStringExtra("beginTime");
            endTime = data.getStringExtra("endTime");
            updateDateRange();
            loadingDialog.show();
            onRefresh();
        }
    }

    public void updateDateRange() {
        // If either end is missing, both become today, so a half-set range is replaced rather than
        // mixed with today's date.
        if (CommonUtils.isEmpty(beginTime) || CommonUtils.isEmpty(endTime)) {
            Calendar calendar = Calendar.getInstance();
            // Adding zero days keeps today's date.
            calendar.add(Calendar.DATE, 0);//当日
            endTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
            beginTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
        }
        bottomMonth_begin_tv.setText(DateUtils.toChineseMonthDay(beginTime));
        bottomMonth_end_tv.setText(DateUtils.toChineseMonthDay(endTime));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking with StatService; the start here and the end in onPause use the same page
        // name so the two calls pair up.
        StatService.onPageStart(this, "寄件明细列表");
        // Fetched again on each resume, so the field is set before the dialog is next shown.
        loadingDialog = LoadingDialog.getInstance(this, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "寄件明细列表");
    }
}
