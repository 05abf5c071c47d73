/*
 * Shows a manager's appointment orders as a paged pull-to-refresh list. In the current-order mode
 * each row has SMS and call actions; in history mode the list covers a date range and carries a
 * statistics header. Intent extras set the organization or courier scope, the drill-down layer and
 * an optional date range, and initData uses that range to pick the query command and start the
 * first load. Refresh, load-more, retry taps, filter choices and date-range results all adjust
 * shared state (pageNo, orderStatus, complianceFlag, beginTime, endTime, queryCode) and then call
 * loadAppointments, the single request path. A sequence counter drops responses from superseded
 * requests, and page-1 responses also rebuild the statistics header.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.frame.walker.util.DensityUtils;
import com.frame.walker.util.DialogUtils;
import com.frame.walker.gridview.NoScrollListView;
import com.frame.walker.log.Logger;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.adapter.AppointmentOrderAdapter;
import com.talnelin.walkermanager.activity.adapter.PopChooseAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.data.PairBean;
import com.talnelin.walkermanager.util.AppUtils;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.util.DateUtils;
import com.talnelin.walkermanager.view.popup.SmsTemplatePopup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen controller that is also the list's refresh and load-more listener, so pulling down resets
 * to page 1 and pulling up requests the next page.
 */
public class AppointmentListActiity extends FBaseActivity implements
        XPullToRefreshListView.LoadDataListener {

    private XPullToRefreshListView pullListView;
    private AppointmentOrderAdapter appointmentAdapter;
    private RelativeLayout searchBar;
    private LinearLayout searchLayout;
    private LinearLayout noNetLayout;
    private LinearLayout emptyLayout;
    private RelativeLayout bottomBar;
    private TextView beginMonthView;
    private TextView endMonthView;
    /**
     * Command code sent with every list request. initData and applyFilter switch it between the
     * current-list and history commands, and the search screen receives it.
     */
    private String queryCode;
    private String orgCode;
    private String jobNo;
    /**
     * Drill-down depth from the intent, -1 when absent. getRoleCode combines it with the stored
     * user role to choose the role code sent with requests.
     */
    private int layer;
    /**
     * Visibility applied to the search bar when a page with rows arrives; 0 equals View.VISIBLE.
     */
    private int listVisibility = 0;
    private TextView titleView;
    private TextView rightTitleView;
    /**
     * Rows requested per page. It is sent as a header value and is the divisor used to derive
     * pageCount.
     */
    private int pageSize = 1000;
    /**
     * Next page to request. onRefresh resets it to 1, and it advances only after a successful page
     * that contains rows.
     */
    private int pageNo = 1;
    /**
     * Page total, computed as the ceiling of totalCount / pageSize on each successful non-empty
     * page; onLoadMore compares pageNo against it.
     */
    private int pageCount;
    /**
     * Filter labels for the current list when no courier scope is set. applyFilter matches the
     * chosen label against its list-mode cases.
     */
    private String[] allFilters = {"", "", "", "",
            ""};
    /**
     * Filter labels for the current list when it is scoped to one courier by jobNo.
     */
    private String[] jobFilters = {"", "", "", ""};
    /**
     * Filter labels for history mode; applyFilter's history branch indexes this array by the
     * chosen position.
     */
    private String[] historyFilters = {"", "", "", "",
            ""};
    /**
     * History-mode labels shown in the popup when jobNo is set.
     */
    private String[] historyJobFilters = {"", "", "",
            ""};
    private PopupWindow filterPopup;
    private PopChooseAdapter filterListAdapter;
    private int filterIndex = -1;
    private String beginTime;
    private String endTime;
    /**
     * Status filter sent with requests. 0 means no status filter, and together with a null
     * complianceFlag it selects the multi-count header layout.
     */
    private byte orderStatus = 0;
    /**
     * Template category passed to SmsTemplatePopup. Status filters in applyFilter set it, and when
     * no status filter is active it follows the tapped order's own status.
     */
    private byte requestType = 0;
    /**
     * Set when a first page fails with a code below 1000; cleared after any processed success
     * response.
     */
    private boolean loadFailed;
    /**
     * Incremented for each request. Each callback compares its captured value against it, so only
     * the latest request updates the screen.
     */
    private int loadSeq;
    private LoadingDialog loadingDialog;
    /**
     * Backing list shared with AppointmentOrderAdapter. Page-1 responses clear it, later pages
     * append to it, and the row actions index it by adapter position.
     */
    private List<AppointmentOrderResp> orders = new ArrayList<AppointmentOrderResp>();
    public static List<AppointmentOrderResp> appointmentList;
    /**
     * True for current orders with row actions, false for a date-range history query. It also
     * chooses the filter label set and which branch of applyFilter runs.
     */
    private boolean isListMode = true;
    /**
     * Statistics header, inflated and attached to the list on the first page-1 response and reused
     * after that.
     */
    private View headerView = null;
    private TextView appointmentCountView;
    private TextView notAssignedView;
    private TextView assignedView;
    private TextView cancelView;
    private TextView signView;
    private TextView implementNoView;
    private TextView notImplementNoView;
    private TextView implementPreView;
    private TextView nameView;
    private TextView totalView;
    private LinearLayout cancelLayout;
    private LinearLayout singleLayout;
    private LinearLayout multiLayout;
    /**
     * Total matching rows, read from the response's extension map. It drives pageCount and the
     * single-count header layout.
     */
    private Double totalCount;
    /**
     * When this is 1, initViews keeps the caller's begin and end times instead of replacing them
     * with the default window.
     */
    public int skipAppointList;
    /**
     * History compliance filter: null for no filter, or 1 or 0 as set by applyFilter's history
     * cases. It is sent as isCompliance only when non-null.
     */
    private Byte complianceFlag;
    /**
     * Text being sent: the chosen template, extended with the organization name on confirm.
     */
    private String messageContent;

    /**
     * Reads the scope and range extras. When a range is present and skipAppointList is not 1, the
     * screen starts in history mode, and the given range is replaced by a window ending yesterday
     * and starting 60 days back. For example, a run on day N covers day N-60 through day N-1. With
     * skipAppointList at 1 the caller's range is kept unchanged.
     */
    @Override
    protected void initViews() {
        loadingDialog = LoadingDialog.getInstance(this, false);
        orgCode = getIntent().getStringExtra("orgCode");
        jobNo = getIntent().getStringExtra("");
        layer = getIntent().getIntExtra("layer", -1);
        beginTime = getIntent().getStringExtra("beginTime");
        endTime = getIntent().getStringExtra("endTime");
        skipAppointList = getIntent().getIntExtra("SkipAppointList", 0);
        if (skipAppointList != 1
                && (!CommonUtils.isEmpty(beginTime) && !CommonUtils
                .isEmpty(endTime))) {
            isListMode = false;
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DAY_OF_YEAR, -60);
            beginTime = DateUtils.formatDate(start.getTime(), "yyyy-MM-dd");

            Calendar end = Calendar.getInstance();
            end.add(Calendar.DAY_OF_YEAR, -1);
            endTime = DateUtils.formatDate(end.getTime(), "yyyy-MM-dd");
            Logger.info("beginTime--" + beginTime + "endTime--" + endTime);
        }
    }

    /**
     * Binds the views, labels the bottom bar with the range in MMdd form and attaches the adapter
     * backed by orders. A present begin/end pair selects history mode and its command; otherwise
     * the current-list command is used. Either way the first page loads at once with the loading
     * dialog shown.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_expresslist);

        pullListView = (XPullToRefreshListView) findViewById(R.id.expresslist_list);
        searchLayout = (LinearLayout) findViewById(R.id.expresslist_search_ll);
        searchBar = (RelativeLayout) findViewById(R.id.expresslist_search_rl);
        titleView = (TextView) findViewById(R.id.title_center_tv);
        rightTitleView = (TextView) findViewById(R.id.title_right_tv);
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText("");
        noNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
        emptyLayout = (LinearLayout) findViewById(R.id.fail_listnodate_ll);

        bottomBar = (RelativeLayout) findViewById(R.id.bottombar_rl);
        beginMonthView = (TextView) findViewById(R.id.bottomMonth_begin_tv);
        if (!CommonUtils.isEmpty(beginTime)) {
            beginMonthView.setText(formatMonthDay(beginTime));
        }
        endMonthView = (TextView) findViewById(R.id.bottomMonth_end_tv);
        if (!CommonUtils.isEmpty(endTime)) {
            endMonthView.setText(formatMonthDay(endTime));
        }
        appointmentAdapter = new AppointmentOrderAdapter(this, orders);
        // BOTH enables pull-down refresh and pull-up load-more, which reach onRefresh and
        // onLoadMore through the listener set below.
        pullListView.setMode(PullMode.Mode.BOTH);
        pullListView.updateLabels();
        pullListView.setLoadDataListener(this);

        pullListView.setAdapter(appointmentAdapter);
        if (!CommonUtils.isEmpty(beginTime) && !CommonUtils.isEmpty(endTime)) {
            titleView.setText("");
            bottomBar.setVisibility(View.VISIBLE);
            isListMode = false;
            queryCode = ApiConfig.ApiCommand.LISTAPPOINTMENTHISTORY.getCode();
        } else {
            titleView.setText("");
            bottomBar.setVisibility(View.GONE);
            isListMode = true;
            queryCode = ApiConfig.ApiCommand.LISTAPPOINTMENT.getCode();
        }
        // Shown before the load because both load callbacks dismiss it.
        loadingDialog.show();
        loadAppointments();
    }

    @Override
    protected void initListeners() {
        // Both fallback layouts retry the same page. After a failed first page pageNo is still 1,
        // since it only advances on success.
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                loadAppointments();
            }
        });
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                loadAppointments();
            }
        });

        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterPopup();
            }
        });

        // Opens the date picker with the current range; onActivityResult matches its request code
        // 50.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toDateChoiceActivity = new Intent(
                        AppointmentListActiity.this, DateChoiceActivity.class);
                toDateChoiceActivity.putExtra("beginTime", beginTime);
                toDateChoiceActivity.putExtra("endTime", endTime);
                toDateChoiceActivity.putExtra("DataCode", 2);
                startActivityForResult(toDateChoiceActivity, 50);
            }
        });

        // Passes the full current query state so the search screen can issue the same query. The
        // compliance flag is added only when a history compliance filter is active.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(AppointmentListActiity.this,
                        SearchAppointmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("code", queryCode);
                bundle.putString("orgCode", orgCode);
                bundle.putString("", jobNo);
                bundle.putByte("role", getRoleCode(layer));
                bundle.putByte("orderStatus", orderStatus);
                bundle.putString("beginTime", beginTime);
                bundle.putString("endTime", endTime);
                bundle.putByte("requestType", requestType);
                if(complianceFlag!=null)
                    bundle.putByte("isCompliance", complianceFlag);
                searchIntent.putExtras(bundle);
                startActivity(searchIntent);
            }
        });

        // Row actions carry the row's adapter position as data, which is used to index orders.
        appointmentAdapter
                .setActionListener(new AppointmentOrderAdapter.ActionListener() {
                    @Override
                    public void onAction(byte action, Object data) {

                        if (action == ACTION_SENG_MESSAGE) {// 短信
                            // With no status filter, the template category follows the order's
                            // status: -1 gives 7, 1 gives 8 and 2 gives 9. Any other status keeps
                            // the previous requestType.
                            if (orderStatus == 0) {
                                int status = orders.get((int) data)
                                        .getOrderStatus();
                                switch (status) {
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
                            showOrderActions((int) data);
                        } else if (action == ACTION_CALL_DELIVERER) {// 电话
                            CallUtils.callDeliverer(AppointmentListActiity.this,
                                    orders.get((int) data));
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Result code 51 for request 50 carries a new range. The bottom labels are updated and
        // onRefresh reloads from page 1; other results leave the state untouched.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 50) {
            if (resultCode == 51) {
                beginTime = intent.getStringExtra("beginTime");
                endTime = intent.getStringExtra("endTime");
                beginMonthView.setText(formatMonthDay(beginTime));
                endMonthView.setText(formatMonthDay(endTime));
                loadingDialog.show();
                onRefresh();
            }
        }
    }

    /**
     * Builds an OrderReq from the current scope and filters and requests page pageNo. orgCode
     * takes precedence over jobNo, and the status, compliance flag and parsed range are added only
     * when set. Paging travels in the header map rather than in the request body.
     */
    private void loadAppointments() {
        noNetLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        OrderReq orderReq = new OrderReq();
        if (!CommonUtils.isEmpty(orgCode)) {
            orderReq.setOrgCode(orgCode);
        } else if (!CommonUtils.isEmpty(jobNo)) {
            orderReq.setJobNo(jobNo);
        }

        // Recomputed on every load, so a change to the stored role takes effect on the next
        // request.
        orderReq.setRole(getRoleCode(layer));
        if (orderStatus != 0) {
            orderReq.setStatus(orderStatus);
        }
        if(complianceFlag!=null){
            orderReq.setIsCompliance(complianceFlag);
        }
        if (!CommonUtils.isEmpty(beginTime) && !CommonUtils.isEmpty(endTime)) {
            orderReq.setBeginTime(DateUtils.parseDate(beginTime, "yyyy-MM-dd"));
            orderReq.setEndTime(DateUtils.parseDate(endTime, "yyyy-MM-dd"));
        }

        Map<String, String> headerMap = new HashMap();
        headerMap.put("pageNo", pageNo + "");
        headerMap.put("pageSize", pageSize + "");

        ApiClient appointmentsClient = new ApiClient(this);

        // Captures this request's number. A refresh issued while an earlier load is pending bumps
        // loadSeq, so the older response (seq 3 against loadSeq 4, say) returns without touching
        // the list.
        final int seq = ++loadSeq;
        appointmentsClient.send(1, queryCode, orderReq,
                headerMap, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (seq != loadSeq)
                            return;

                        pullListView.onRefreshComplete();
                        pullListView.setVisibility(View.VISIBLE);
                        CResponseBody result = (CResponseBody) obj;
                        // Cleared before the result is checked, so a refresh replaces the rows
                        // even when the new response is empty or fails.
                        if (pageNo == 1) {
                            orders.clear();
                        }
                        if (result.getCode().equals(CodeEnum.C1000.getCode())) {
                            List lst = result.getLst();
                            if (lst != null && lst.size() > 0) {
                                searchBar.setVisibility(listVisibility);
                                Map resultMap = result.getExtMap();
                                totalCount = (Double) resultMap.get("totalCount");
                                // pageCount is the ceiling of this ratio. 2500 rows at 1000 per
                                // page give 2.5, which rounds up to 3; exactly 2000 gives 2.0 and
                                // stays 2.
                                double pageRatio = totalCount
                                        / pageSize;
                                pageCount = pageRatio
                                        > (int) pageRatio ? (int) pageRatio
                                        + 1 : (int) pageRatio;
                                // Statistics are read only with the first page, so the header
                                // reflects the whole query and is not redrawn while paging.
                                if (pageNo == 1) {
                                    Double sumCount = (Double) resultMap.get("sumCount");
                                    Double signCount = (Double) resultMap.get("signCount");
                                    Double cancelCount = (Double) resultMap.get("cancelCount");
                                    Double executionRate = (Double) resultMap.get("executionRate");
                                    Double performanceCount = (Double) resultMap.get("performanceCount");
                                    Double failedPerformCount = (Double) resultMap.get("failedPerformCount");
                                    updateHeader(sumCount, performanceCount, failedPerformCount,signCount, cancelCount, executionRate);
                                }
                                orders.addAll(lst);
                                // Row actions are enabled only in the current-list mode.
                                appointmentAdapter.setShowActions(isListMode);
                                appointmentAdapter.notifyDataSetChanged();
                                if (pageNo == 1) {
                                    pullListView.getRefreshableView()
                                            .setSelection(1);
                                }
                                // Advanced only after rows arrive, so an empty or failed page is
                                // requested again at the same number on the next load-more.
                                pageNo++;
                            }
                        }
                        // An empty first page, or any non-success code, goes to onFailure so the
                        // error and fallback layouts are handled in one place. On later pages
                        // orders is non-empty, so a successful but empty page simply changes
                        // nothing.
                        if (orders.size() <= 0 || !result.getCode().equals(CodeEnum.C1000.getCode())) {
                            onFailure(null, result.getCode(),
                                    result.getPrompt());
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        loadFailed = false;

                    }

                    @Override
                    public void onFailure(Throwable e, int code, String msg) {
                        if (seq != loadSeq)
                            return;
                        pullListView.onRefreshComplete();
                        presenter.showError(code, msg);
                        if (pageNo == 1 && code < 1000) {
                            loadFailed = true;
                            noNetLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            pullListView.setVisibility(View.GONE);
                            searchBar.setVisibility(View.GONE);
                        } else if (pageNo == 1) {
                            noNetLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            pullListView.setVisibility(View.GONE);
                            searchBar.setVisibility(View.GONE);
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Fills the statistics header from page-1 counts. Absent counts show as 0, and counts are
     * truncated to whole numbers. With no status or compliance filter, the multi-count layout
     * shows the sum, performance, failed-performance, sign counts and the execution rate. Any
     * other filter shows one total taken from totalCount.
     */
    private void updateHeader(Double sumCount, Double performanceCount, Double failedPerformCount,Double signCount, Double cancelCount, Double executionRate) {
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(
                    R.layout.header_appointment_history_list, null);
            appointmentCountView = (TextView) headerView
                    .findViewById(R.id.header_appointment_count);
            notAssignedView = (TextView) headerView
                    .findViewById(R.id.header_notassign);
            assignedView = (TextView) headerView
                    .findViewById(R.id.header_assign);
            // 历史数据没有指派数，不显示这两项（同 AppointmentStatisticHistoryActivity）
            ((View) notAssignedView.getParent()).setVisibility(View.GONE);
            ((View) assignedView.getParent()).setVisibility(View.GONE);
            cancelView = (TextView) headerView
                    .findViewById(R.id.header_cancel);
            signView = (TextView) headerView.findViewById(R.id.header_sign);
            implementNoView = (TextView) headerView
                    .findViewById(R.id.header_implementno);
            notImplementNoView = (TextView) headerView
                    .findViewById(R.id.header_notimplementno);
            implementPreView = (TextView) headerView
                    .findViewById(R.id.header_implementnopre);
            nameView = (TextView) headerView.findViewById(R.id.header_appointment_name);
            totalView = (TextView) headerView.findViewById(R.id.header_appointment_total);

            cancelLayout = (LinearLayout) headerView.findViewById(R.id.header_cancel_ll);
            singleLayout = (LinearLayout) headerView.findViewById(R.id.header_appointment_single_ll);
            multiLayout = (LinearLayout) headerView.findViewById(R.id.header_appointment_multi_ll);

            // Passing false makes the header non-selectable in the list.
            pullListView.getRefreshableView().addHeaderView(
                    headerView, null, false);
        }
        String sumCountStr = "0";
        String performanceCountStr = "0";
        String failedPerformCountStr = "0";
        String cancelCountStr = "0";
        String signCountStr = "0";
        String executionRateStr = "0";
        if (sumCount != null) {
            sumCountStr = String.valueOf(sumCount.intValue());
                   }

        if (performanceCount != null) {
            performanceCountStr = String.valueOf(performanceCount.intValue());
        }
        if (failedPerformCount != null) {
            failedPerformCountStr = String.valueOf(failedPerformCount.intValue());
        }


        if (cancelCount != null) {
            cancelCountStr = String.valueOf(cancelCount.intValue());
        }

        if (signCount != null) {
            signCountStr = String.valueOf(signCount.intValue());
        }
        if (executionRate != null) {
            // The rate is scaled by 100 and rounded to one decimal, half up: 0.8765 becomes 87.65
            // and then 87.7.
            BigDecimal bigDecimal = BigDecimal.valueOf(executionRate).multiply(BigDecimal.valueOf(100));
            executionRate = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            executionRateStr = AppUtils.formatNumber(executionRate);
        }

            // The null check comes first, so the later branches call equals on complianceFlag only
            // when orderStatus is 0 and the flag is non-null.
            if ((orderStatus == 0 && complianceFlag==null))   {//全部数据
            singleLayout.setVisibility(View.GONE);
            multiLayout.setVisibility(View.VISIBLE);
            appointmentCountView.setText(sumCountStr);
            // The cancel count is hidden for a single-courier scope and shown for an organization
            // scope; with neither set, the row keeps its current visibility.
            if (!CommonUtils.isEmpty(jobNo)) {
                cancelLayout.setVisibility(View.GONE);
            } else if (!CommonUtils.isEmpty(orgCode)) {
                cancelLayout.setVisibility(View.VISIBLE);
                cancelView.setText(cancelCountStr);
            }
            implementNoView.setText(performanceCountStr);
            notImplementNoView.setText(failedPerformCountStr);
            signView.setText(signCountStr);
            implementPreView.setText(executionRateStr+"%");



        } else if ((orderStatus == 0 && complianceFlag.equals((byte)1))) {//已履约
                singleLayout.setVisibility(View.VISIBLE);
                multiLayout.setVisibility(View.GONE);
                nameView.setText("");
                totalView.setText(totalCount == null ? "0" : String.valueOf(totalCount.intValue()));
            }
        else if ((orderStatus == 0 && complianceFlag.equals((byte)0))) {//未履约
            singleLayout.setVisibility(View.VISIBLE);
            multiLayout.setVisibility(View.GONE);
            nameView.setText("");
            totalView.setText(totalCount == null ? "0" : String.valueOf(totalCount.intValue()));
        }
        else if (orderStatus == Enumerate.AppointmentStatus.normal_signed.getType()) {//已签收
          singleLayout.setVisibility(View.VISIBLE);
            multiLayout.setVisibility(View.GONE);
            nameView.setText("");
            totalView.setText(totalCount == null ? "0" : String.valueOf(totalCount.intValue()));
        }
        else if (orderStatus == Enumerate.AppointmentStatus.cancel.getType()) {//已取消
            singleLayout.setVisibility(View.VISIBLE);
            multiLayout.setVisibility(View.GONE);
            nameView.setText("");
            totalView.setText(totalCount == null ? "0" : String.valueOf(totalCount.intValue()));
        }
    }

    /**
     * The loading dialog is fetched again on each resume, and the StatService page start here
     * pairs with the page end in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "");
        loadingDialog = LoadingDialog.getInstance(this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "");
    }

    /**
     * Resets paging and reloads, so the response clears orders because pageNo is 1. It also stamps
     * the pull header's last-updated label with the current time.
     */
    @Override
    public void onRefresh() {
        pageNo = 1;
        loadAppointments();
        pullListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                "上次更新时间：" + CommonUtils.formatDate(new Date(), ""));
    }

    /**
     * Loads the next page while pageNo does not exceed pageCount. With pageCount 3, pages 2 and 3
     * load; the next pull, at pageNo 4, only ends the spinner and shows a toast.
     */
    @Override
    public void onLoadMore() {
        if (pageNo <= pageCount) {
            loadAppointments();
        } else {
            pullListView.onRefreshComplete();
            CommonUtils.showToast(this, "没有更多数据");
        }
    }

    /**
     * Turns a yyyy-MM-dd string into MMdd by taking the two characters after the first dash and
     * the two after the second, so YYYY-MM-DD gives MMDD. Month and day must be two digits.
     */
    private String formatMonthDay(String time) {
        int first = time.indexOf("-");
        String month = time.substring(first + 1, first + 3);
        String date = time.substring(time.indexOf("-", first + 1) + 1,
                time.indexOf("-", first + 1) + 3);
        return month + date;
    }

    /**
     * The adapter is built on first open and reused, so its selected index persists. Its label set
     * depends on the mode and on whether jobNo is set at that first open. The popup itself is
     * rebuilt each time, and any earlier one is dismissed first.
     */
    protected void showFilterPopup() {
        View rootView = View.inflate(this,
                R.layout.pop_todaysituationchoice, null);
        LinearLayout alllayout = (LinearLayout) rootView.findViewById(R.id.pop_topicon_ll);
        alllayout.setGravity(Gravity.RIGHT);
        alllayout.setPadding(0, 0, 20, 0);
        NoScrollListView filterListView = (NoScrollListView) rootView
                .findViewById(R.id.popchoice_lv);
        if (filterListAdapter == null) {
            if (isListMode) {
                if (!CommonUtils.isEmpty(jobNo)) {
                    filterListAdapter = new PopChooseAdapter(this, jobFilters);

                } else {
                    filterListAdapter = new PopChooseAdapter(this, allFilters);
                }
            } else {
                if (!CommonUtils.isEmpty(jobNo)) {
                    filterListAdapter = new PopChooseAdapter(this,
                            historyJobFilters);
                } else {
                    filterListAdapter = new PopChooseAdapter(this,
                            historyFilters);
                }
            }
        }
        filterListView.setAdapter(filterListAdapter);
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Marks the choice, closes the popup and shows the loading dialog that the
                // resulting load dismisses.
                filterListAdapter.setSelectedIndex(position);
                filterListAdapter.notifyDataSetChanged();
                filterPopup.dismiss();
                loadingDialog.show();
                // Current-list selections index the same array the adapter was built from; history
                // selections index historyFilters.
                if (isListMode) {
                    if (!CommonUtils.isEmpty(jobNo)) {
                        applyFilter(jobFilters[position]);
                    } else {
                        applyFilter(allFilters[position]);
                    }
                } else {
                    applyFilter(historyFilters[position]);
                }

            }
        });
        if (filterPopup != null) {
            filterPopup.dismiss();
            filterPopup = null;
        }
        filterPopup = new PopupWindow(rootView,
                DensityUtils.dip2px(this, 150), WindowManager.LayoutParams.WRAP_CONTENT);
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);
        // A transparent background together with outside-touchable lets taps outside the popup
        // close it.
        ColorDrawable dw = new ColorDrawable(0);

        filterPopup.setBackgroundDrawable(dw);
        // Anchored below the title's right text, 150dp wide and offset 10dp down.
        filterPopup.showAsDropDown(rightTitleView, 0, DensityUtils.dip2px(this, 10));
    }

    /**
     * Maps a label to a filter number, then sets the status and compliance state and reloads from
     * page 1. The command code for the current mode is set first. A label that matches no case
     * leaves filterNo at -1, so neither switch changes the filters or reloads.
     */
    protected void applyFilter(String item) {
        int filterNo = -1;
        if (isListMode) {
            queryCode = ApiConfig.ApiCommand.LISTAPPOINTMENT.getCode();
            switch (item) {
                case "全部":
                    filterNo = 0;
                    break;
                case "未指派":
                    filterNo = 1;
                    break;
                case "已指派":
                    filterNo = 2;
                    break;
                case "已签收":
                    filterNo = 3;
                    break;
                case "已取消":
                    filterNo = 4;
                    break;
                default:
                    break;
            }

            switch (filterNo) {
                case 0:
                    orderStatus = 0;
                    onRefresh();
                    listVisibility = 0;
                    break;
                // The unassigned choice keeps the previous requestType, while the assigned, signed
                // and cancelled choices set it to 7, 8 and 9.
                case 1:
                    orderStatus = Enumerate.AppointmentStatus.not_assigned.getType();
                    onRefresh();
                    listVisibility = 0;
                    break;
                case 2:
                    orderStatus = Enumerate.AppointmentStatus.assigned.getType();
                    requestType = 7;
                    onRefresh();
                    listVisibility = 0;
                    break;
                case 3:
                    orderStatus = Enumerate.AppointmentStatus.normal_signed.getType();
                    requestType = 8;
                    onRefresh();
                    listVisibility = 0;
                    break;
                case 4:
                    orderStatus = Enumerate.AppointmentStatus.cancel.getType();
                    requestType = 9;
                    onRefresh();
                    listVisibility = 0;
                    break;
            }
        } else {
            // History filters work on two fields. Signed and cancelled set orderStatus and clear
            // the compliance flag. Fulfilled and unfulfilled keep orderStatus at 0 and set
            // complianceFlag to 1 or 0, which updateHeader and loadAppointments both read.
            queryCode = ApiConfig.ApiCommand.LISTAPPOINTMENTHISTORY.getCode();
            switch (item) {
                case "全部":
                    filterNo = 0;
                    break;
                case "未履约":
                    filterNo = 3;
                    break;
                case "已履约":
                    filterNo = 2;
                    break;
                case "已签收":
                    filterNo = 1;
                    break;
                case "已取消":
                    filterNo = 4;
                    break;
                default:
                    break;
            }
            switch (filterNo) {
                case 0:
                    orderStatus = 0;
                    complianceFlag = null;//全部状态
                    onRefresh();
                    listVisibility = 0;
                    break;
                case 1:
                    orderStatus = Enumerate.AppointmentStatus.normal_signed.getType();//已签收
                    complianceFlag = null;
                    onRefresh();
                    listVisibility = 0;
                    break;
                case 2:
                    orderStatus = 0;
                    complianceFlag = (byte)1;//已履约
                    onRefresh();
                    listVisibility = 0;
                    break;
                case 3:
                    orderStatus = 0;
                    complianceFlag = (byte)0;//未履约
                    onRefresh();
                    listVisibility = 0;
                    break;
                case 4:
                    orderStatus = Enumerate.AppointmentStatus.cancel.getType();//已取消
                    complianceFlag = null;
                    onRefresh();
                    listVisibility = 0;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the SMS template popup for the order at that position, passing its mail number, its
     * receiver address and the current requestType. Choosing a non-empty template leads to a
     * confirm dialog. On confirm, the order's courier job number is required as the send target,
     * and the organization name is appended when present before sendMessage runs.
     */
    protected void showOrderActions(int adapterPosition) {
        final AppointmentOrderResp order = orders.get(adapterPosition);
        PairBean bean = new PairBean();
        bean.setFirst(order.getMailNo());
        bean.setSecond(order.getReceiverAddress());
        SmsTemplatePopup smsPopup = new SmsTemplatePopup(this, bean,
                requestType);
        smsPopup.toggle(getWindow().getDecorView());
        smsPopup.setListener(new SmsTemplatePopup.TemplateListener() {
            @Override
            public void onTemplateSelected(Object data) {
                messageContent = (String) data;
                if (!CommonUtils.isEmpty(messageContent)) {
                    DialogUtils.showConfirmDialog(
                            AppointmentListActiity.this,
                            "",
                            "",
                            "",
                            "",
                            false, null, new ConfirmCallback() {
                                @Override
                                public void onConfirm(Object data) {
                                    // The courier job number is the push target, so an order
                                    // without one stops here with a toast.
                                    String queryType = order.getJobNo();
                                    if (CommonUtils.isEmpty(queryType)) {
                                        CommonUtils.showToast(AppointmentListActiity.this,
                                                "没有获取快递员的工号，无法发送", Toast.LENGTH_SHORT);
                                    } else {
                                        String deliverySiteName_app =FApplication.getInstance().dataManager.getOrgName();
                                        String orgName = FApplication.getInstance().dataManager.getOrgName();
                                        if (!CommonUtils.isEmpty(orgName)) {
                                            // The suffix is added only when an organization name
                                            // is stored.
                                            messageContent += "" + orgName;
                                            if (!CommonUtils
                                                    .isEmpty(deliverySiteName_app)) {
                                                messageContent += " - "
                                                        + deliverySiteName_app;
                                            }
                                            messageContent += "";
                                        }
                                        sendMessage(queryType, messageContent);
                                    }
                                }

                                @Override
                                public void onCancel(Object data) {
                                    super.onCancel(data);
                                }
                            });

                }
            }
        });

    }

    /**
     * Sends the text as a type-1 push addressed by queryType. A non-success code is reported
     * through the same onFailure path as transport errors.
     */
    protected void sendMessage(String queryType, String messageContent) {
        ApiClient sendMessageClient = new ApiClient(this);
        ManagePushReq managePushReq = new ManagePushReq();
        managePushReq.setType((byte) 1);
        managePushReq.setQueryType(queryType);
        managePushReq.setContent(messageContent);

        sendMessageClient.send(3,
                ApiConfig.ApiCommand.SENDMESSAGE.getCode(), managePushReq,
                null, new ResponseCallback() {

                    @Override
                    public void onFailure(Throwable e, int code, String msg) {
                        presenter.showError(code, msg);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        CResponseBody ret = (CResponseBody) obj;
                        if (ret.getCode().equals(CodeEnum.C1000.getCode())) {
                            CommonUtils.showToast(AppointmentListActiity.this, "消息发送成功");
                        } else {
                            onFailure(null, ret.getCode(), ret.getPrompt());
                        }
                    }
                });

    }

    /**
     * Maps the stored user role and the drill-down layer to the role code used in requests. Each
     * layer down steps one role lower, and any layer past the last mapped one falls to courier.
     * For example, a province user at layer 1 gets the company code and at layer -1 the courier
     * code. A missing stored role counts as branch.
     */
    private byte getRoleCode(int layer_flag) {
        int role;
        byte roleCode = Enumerate.ManagerRole.branchCode.getCode().byteValue();
        String localRole = FApplication.getInstance().dataManager.getRole();
        // The stored role is parsed as a decimal integer string.
        if (!CommonUtils.isEmpty(localRole)) {
            role = Integer.parseInt(localRole);
        } else {
            role = Enumerate.ManagerRole.branchCode.getCode();
        }

        if (role == Enumerate.ManagerRole.provinceCode.getCode()) {
            if (layer_flag == 0) {
                roleCode = Enumerate.ManagerRole.provinceCode.getCode().byteValue();
            } else if (layer_flag == 1) {
                roleCode = Enumerate.ManagerRole.companyCode.getCode().byteValue();
            } else if (layer_flag == 2) {
                roleCode = Enumerate.ManagerRole.branchCode.getCode().byteValue();
            } else {
                roleCode = Enumerate.ManagerRole.courier.getCode().byteValue();
            }
        } else if (role == Enumerate.ManagerRole.companyCode.getCode()) {
            if (layer_flag == 0) {
                roleCode = Enumerate.ManagerRole.companyCode.getCode().byteValue();
            } else if (layer_flag == 1) {
                roleCode = Enumerate.ManagerRole.branchCode.getCode().byteValue();
            } else {
                roleCode = Enumerate.ManagerRole.courier.getCode().byteValue();
            }
        } else if (role == Enumerate.ManagerRole.branchCode.getCode()) {
            if (layer_flag == 0) {
                roleCode = Enumerate.ManagerRole.branchCode.getCode().byteValue();
            } else {
                roleCode = Enumerate.ManagerRole.courier.getCode().byteValue();
            }
        } else {
            roleCode = Enumerate.ManagerRole.courier.getCode().byteValue();
        }
        return roleCode;
    }
}
