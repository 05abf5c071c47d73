/*
 * Shows a manager's record screen: a header with sign, collect and problem totals plus a seven-day
 * collect/send trend chart, above a paged, pull-to-refresh list of detail rows. The lifecycle
 * hooks from FBaseActivity must run initViews before initData, because initData formats the
 * beginTime and endTime that initViews fills in. The first updateHeader call inflates the header
 * and starts both network loads. After that, pull-down, load-more and a date-range result from the
 * calendar screen all go through loadRecordPage, which shares pageNo, pageCount and the details
 * list with the adapter. The title and the right button open other screens or relaunch this one
 * with the other grouping.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.cyrafen.sdk.manage.resp.ManageDetailResp;
import com.cyrafen.sdk.manage.resp.ManageHomePageResp;
import com.cyrafen.sdk.manage.resp.ManageRecentResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.gridview.NoScrollListView;
import com.frame.walker.log.Logger;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DensityUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.adapter.PopChooseAdapter;
import com.talnelin.walkermanager.activity.adapter.RecordAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.util.DateUtils;
import com.talnelin.walkermanager.view.FoldlineChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的战绩
 */
public class MyRecordActivity extends FBaseActivity implements
        XPullToRefreshListView.LoadDataListener {
    private RecordAdapter recordAdapter;
    private ImageButton rightButton;
    private TextView titleTextView;
    private TextView beginMonthTextView;
    private TextView endMonthTextView;
    private RelativeLayout bottomBar;
    private View headerView;
    private FoldlineChartView foldlineChartView;
    private TextView signSumTextView;
    private TextView receiveSumTextView;
    private TextView exceptionSignTextView;
    private LoadingDialog progressDialog;
    private LinearLayout searchLayout;
    private TextView searchTextView;
    /**
     * The list widget, which also carries the inflated header view as a non-selectable list
     * header.
     */
    private XPullToRefreshListView recordListView;
    private String beginTime;
    private String endTime;
    /**
     * The adapter is built on this same list instance, so every clear or addAll here must be
     * followed by notifyDataSetChanged to show on screen.
     */
    private List<ManageDetailResp> details = new ArrayList<>();
    /**
     * Rows requested per page; also the divisor used to turn the server's totalCount into
     * pageCount.
     */
    private int pageSize = 20;
    /**
     * Next page to request: reset to 1 by onRefresh and increased by one after each page that
     * returns a detail list.
     */
    private int pageNo = 1;
    /**
     * Total number of pages, recomputed from totalCount on every successful page; onLoadMore stops
     * once pageNo passes it.
     */
    private int pageCount;
    /**
     * Drill-down depth relative to the logged-in role; getQueryType and updateTitle map it, with
     * the role, to the level being queried.
     */
    private int layer;
    /**
     * Grouping of the list rows, either by job number/region or by day; the right button toggles
     * between the two.
     */
    private int toType;
    private String orgCode;
    private String netName;
    /**
     * Set when a request fails with a status below 1000, and cleared by any response that reaches
     * onSuccess; while set, tapping the title shows an error toast instead of the menu.
     */
    private boolean loadFailed;
    private PopupWindow popupWindow;
    private PopChooseAdapter menuAdapter;
    /**
     * Org code taken from the last list response; the search, appointment and outlet screens get
     * this value, not the orgCode extra.
     */
    private String responseOrgCode;
    private int onceFlag = -1;// 是否是直属网点 0:分部,1:直属网点
    /**
     * These labels must match the case strings in onMenuItemSelected exactly, since the selected
     * label is what gets dispatched.
     */
    private String[] branchMenuItems = {"查看网点业绩", "查看预约派送件"};
    private String[] companyMenuItems = {"查看预约派送件"};

    /**
     * Reads the drill-down parameters from the launching intent and, if no complete date range was
     * passed, fills in the default one.
     */
    @Override
    protected void initViews() {
        progressDialog = LoadingDialog.getInstance(MyRecordActivity.this, false);
        layer = getIntent().getIntExtra("layer", 0);
        // With no extra, the list is grouped by job number/region.
        toType = getIntent().getIntExtra("toType", Enumerate.GroupByDataType.JOBNOORREGION.getType().intValue());
        orgCode = getIntent().getStringExtra("orgCode");
        netName = getIntent().getStringExtra("netName");
        beginTime = getIntent().getStringExtra("beginTime");
        endTime = getIntent().getStringExtra("endTime");
        // -1 means the caller gave no flag, so updateTitle sets neither the branch nor the
        // direct-outlet title.
        onceFlag = getIntent().getIntExtra("isOnce", -1);

        // 设置日期
        if (CommonUtils.isEmpty(beginTime) || CommonUtils.isEmpty(endTime)) {
            initDefaultDates();
        }
        Logger.info("layer--" + layer + "--toType--" + toType + "--orgCode--" + orgCode);
    }

    /**
     * Builds the layout, binds the list to its adapter, then chooses the title, right-button icon
     * and search-bar visibility from layer and toType.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_myrecord);
        // 标题
        titleTextView = (TextView) findViewById(R.id.title_center_tv);
        titleTextView.setText("我的战绩");
        rightButton = (ImageButton) findViewById(R.id.title_right_ib);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.icon_myrecord_list);
        // 底部日期选择器
        bottomBar = (RelativeLayout) findViewById(R.id.bottombar_rl);
        beginMonthTextView = (TextView) findViewById(R.id.bottomMonth_begin_tv);
        // formatMonthDay needs a yyyy-MM-dd string here, so beginTime and endTime must already be
        // set.
        beginMonthTextView.setText(formatMonthDay(beginTime));
        endMonthTextView = (TextView) findViewById(R.id.bottomMonth_end_tv);
        endMonthTextView.setText(formatMonthDay(endTime));

        recordListView = (XPullToRefreshListView) findViewById(R.id.recordListView);
        // BOTH enables pull-down (onRefresh) and pull-up (onLoadMore).
        recordListView.setMode(PullMode.Mode.BOTH);
        recordListView.updateLabels();
        recordListView.setLoadDataListener(this);
        recordAdapter = new RecordAdapter(MyRecordActivity.this, details);
        recordAdapter.setFilter(layer, toType, orgCode, beginTime, endTime);
        recordListView.setAdapter(recordAdapter);

        // 搜索
        searchLayout = (LinearLayout) findViewById(R.id.myrecord_search_ll);
        searchTextView = (TextView) findViewById(R.id.record_search_tv);

        // The first call inflates the header, triggers the trend and first-page loads, and shows
        // zero totals until the list response arrives.
        updateHeader(null);
        updateTitle();// 根据情况显示标题和布局
        // Region grouping shows the search bar and a clock icon that switches to day grouping; day
        // grouping hides search and shows a list icon that switches back.
        if (layer == 0 && toType == Enumerate.GroupByDataType.JOBNOORREGION.getType()) {
            rightButton.setImageResource(R.drawable.icon_myrecord_time);
            searchLayout.setVisibility(View.VISIBLE);
        } else if (layer == 0 && toType == Enumerate.GroupByDataType.DAY.getType()) {
            rightButton.setImageResource(R.drawable.icon_myrecord_list);
            searchLayout.setVisibility(View.GONE);
        } else if (layer > 0 && toType == Enumerate.GroupByDataType.JOBNOORREGION.getType()) {
            // On drilled-down or relaunched screens, the title passed in by the previous screen
            // overrides the one updateTitle just set.
            String backTitle = getIntent().getStringExtra("titleName");
            if (!TextUtils.isEmpty(backTitle)) {
                titleTextView.setText(backTitle);
            }
            rightButton.setImageResource(R.drawable.icon_myrecord_time);
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            String backTitle = getIntent().getStringExtra("titleName");
            if (!TextUtils.isEmpty(backTitle)) {
                titleTextView.setText(backTitle);
            }
            rightButton.setImageResource(R.drawable.icon_myrecord_list);
            searchLayout.setVisibility(View.GONE);
        }
    }

    // 根据情况显示标题和布局
    private void updateTitle() {
        // Builds the title from the stored role, the layer and onceFlag; a role matching none of
        // the three codes leaves the layout's title unchanged.
        String managerRole = FApplication.getInstance().dataManager.getRole();
        String orgNamey = FApplication.getInstance().dataManager.getOrgName();
        if (Enumerate.ManagerRole.provinceCode.getCode().toString().equals(managerRole)) {// 省区
            if (layer == 0) {// 省区
                titleTextView.setText(orgNamey + "省区战绩");
            } else if (layer == 1) {// 分公司
                titleTextView.setText(orgCode + "分公司战绩");
                // Adds the drop-down arrow wherever tapping the title can open a menu.
                updateTitleArrow();
            } else if (layer == 2) {// 分部或者网点
                if (onceFlag == 0) {
                    titleTextView.setText(orgCode + "分部战绩");
                } else if (onceFlag == 1) {
                    titleTextView.setText(orgCode + "直属网点战绩");
                }
                updateTitleArrow();
            }
        } else if (Enumerate.ManagerRole.companyCode.getCode().toString().equals(managerRole)) {// 分公司
            if (layer == 0) {// 公司
                titleTextView.setText(orgNamey + "分公司战绩");
            } else if (layer == 1) {// 分部 or 网点
                if (onceFlag == 0) {
                    titleTextView.setText(orgCode + "分部战绩");
                } else if (onceFlag == 1) {
                    titleTextView.setText(orgCode + "直属网点战绩");
                }
            }
            updateTitleArrow();
        } else if (Enumerate.ManagerRole.branchCode.getCode().toString().equals(managerRole)) {// 分部
            titleTextView.setText(orgNamey + "分部战绩");
            updateTitleArrow();
        }
    }

    /**
     * Puts a drop-down arrow to the right of the title text, with 5dp of padding converted to
     * pixels.
     */
    private void updateTitleArrow() {
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_select_arrow, 0);
        titleTextView.setCompoundDrawablePadding(DensityUtils.dip2px(this, 5.0f));
    }

    /**
     * Wires the four tappable areas: the grouping toggle, the date bar, the search bar and the
     * title menu.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grouping switch is done by starting a fresh copy of this screen with the
                // opposite toType and the same layer, org, dates and title.
                Intent intent = new Intent(MyRecordActivity.this, MyRecordActivity.class);
                if (toType == Enumerate.GroupByDataType.JOBNOORREGION.getType()) {
                    intent.putExtra("layer", layer);
                    intent.putExtra("toType", Enumerate.GroupByDataType.DAY.getType().intValue());
                    intent.putExtra("orgCode", orgCode);
                    intent.putExtra("beginTime", beginTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra("titleName", titleTextView.getText().toString());
                } else {
                    intent.putExtra("layer", layer);
                    intent.putExtra("toType", Enumerate.GroupByDataType.JOBNOORREGION.getType().intValue());
                    intent.putExtra("orgCode", orgCode);
                    intent.putExtra("beginTime", beginTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra("titleName", titleTextView.getText().toString());
                }
                intent.putExtra("netName", netName);
                intent.putExtra("isOnce", onceFlag);
                startActivity(intent);
                // Finishing replaces this screen instead of stacking it, so Back does not return
                // to the other grouping.
                finish();
            }
        });

        bottomBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到日历选择日期
                Intent intent = new Intent(MyRecordActivity.this, DateChoiceActivity.class);
                intent.putExtra("beginTime", beginTime);
                intent.putExtra("endTime", endTime);
                // Request code 50 is matched in onActivityResult together with result code 51.
                startActivityForResult(intent, 50);
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyRecordActivity.this, SearchCodeActivity.class);
                intent.putExtra("SearchCode", 1);//1从我的战绩过去的
                intent.putExtra("layer", layer);
                // Uses the org code from the last list response, which stays null until a response
                // has supplied one.
                intent.putExtra("orgCode", responseOrgCode);
                intent.putExtra("beginTime", beginTime);
                intent.putExtra("endTime", endTime);
                startActivity(intent);
            }
        });

        titleTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu is only offered for branch-level or company-level queries; any other
                // query type makes the tap do nothing.
                if (loadFailed) {
                    CommonUtils.showToast(MyRecordActivity.this, CodeEnum.C1069.getDesc());
                } else if (getQueryType(layer) == Enumerate.ManagerRole.branchCode.getCode().byteValue()) {
                    showChoicePopup(branchMenuItems);
                } else if (getQueryType(layer) == Enumerate.ManagerRole.companyCode.getCode().byteValue()) {
                    showChoicePopup(companyMenuItems);
                }
            }
        });
    }

    /**
     * Shows a 160dp-wide dropdown of menuItems under the right button, offset 10dp down; choosing
     * an item closes it and dispatches the label.
     */
    protected void showChoicePopup(final String[] menuItems) {
        View view = View.inflate(MyRecordActivity.this, R.layout.pop_todaysituationchoice, null);
        NoScrollListView listView = (NoScrollListView) view.findViewById(R.id.popchoice_lv);
        // The adapter is created only once and keeps the items of its first call; the item click
        // still reads the menuItems passed to this call.
        if (menuAdapter == null) {
            menuAdapter = new PopChooseAdapter(MyRecordActivity.this, menuItems, false);
        }
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                onMenuItemSelected(menuItems[position]);
            }
        });
        // Dismisses any earlier popup before creating a new one, so only one menu is ever visible.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(view, DensityUtils.dip2px(MyRecordActivity.this, 160f), WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A transparent background drawable lets the outside-touch setting close the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(rightButton, 0, DensityUtils.dip2px(MyRecordActivity.this, 10f));
    }

    /**
     * Dispatches on the visible label; any text matching neither case does nothing.
     */
    protected void onMenuItemSelected(String text) {
        switch (text) {
            case "查看网点业绩":
                openExpressList();
                break;
            case "查看预约派送件":
                openAppointmentList();
                break;
        }
    }

    //查看预约派件
    private void openAppointmentList() {
        // Passes the response org code, the date range, the layer and the direct-outlet flag to
        // the appointment delivery list.
        Intent intent = new Intent(MyRecordActivity.this, AppointmentListActiity.class);
        intent.putExtra("orgCode", responseOrgCode);
        intent.putExtra("netName", netName);
        intent.putExtra("beginTime", beginTime);// 开始日期
        intent.putExtra("isOnce", onceFlag);// 是否直属网点
        intent.putExtra("layer", layer);
        intent.putExtra("endTime", endTime);// 结束日期
        startActivity(intent);
    }

    //网点业绩
    protected void openExpressList() {
        // Same as the appointment list but without layer: opens outlet performance for the
        // response org code and date range.
        Intent intent = new Intent(MyRecordActivity.this, ExpressListActivity.class);
        intent.putExtra("orgCode", responseOrgCode);
        intent.putExtra("netName", netName);
        intent.putExtra("beginTime", beginTime);//开始日期
        intent.putExtra("isOnce", onceFlag);//是否直属网点
        intent.putExtra("endTime", endTime);//结束日期
        startActivity(intent);
    }

    /**
     * Takes the date range picked in DateChoiceActivity, redraws the bottom bar and reloads from
     * page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 50 with result 51 carries dates; the intent is assumed non-null in that
        // case.
        if (requestCode == 50 && resultCode == 51) {
            beginTime = data.getStringExtra("beginTime");
            endTime = data.getStringExtra("endTime");
            beginMonthTextView.setText(formatMonthDay(beginTime));
            endMonthTextView.setText(formatMonthDay(endTime));

            // The adapter gets the new range before the reload so that later row taps use it.
            recordAdapter.setFilter(layer, toType, orgCode, beginTime, endTime);
            progressDialog.show();
            onRefresh();
        }
    }

    /**
     * 加载近7天揽派件走势
     */
    private void loadSevenDayTrend() {
        // Requests the seven-day collect/send trend for the current query level; the date range is
        // not sent.
        ManageDetailReq req = new ManageDetailReq();
        req.setQueryType(getQueryType(layer));
        // The org code is sent only when drilled below the user's own level; at layer 0 the server
        // uses the logged-in org.
        if (layer > 0) {
            if (!CommonUtils.isEmpty(orgCode)) {
                req.setOrgCode(orgCode);
            }
        }
        new ApiClient(MyRecordActivity.this).send(1, ApiConfig.ApiCommand.SEVENDATE
                .getCode(), req, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {
                CResponseBody cResponseBody = (CResponseBody) json;
                if (cResponseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                    ManageRecentResp homePage = (ManageRecentResp) cResponseBody.getObj();
                    Integer[] collect = homePage.getCollectNos();
                    String[] date = homePage.getDates();
                    Integer[] send = homePage.getSendNos();
                    // The chart is only updated when all three arrays are present; otherwise it
                    // keeps its previous data.
                    if (collect != null && date != null && send != null) {
                        foldlineChartView.setData(collect, date, send);
                    }
                } else {
                    // A non-success result code is reported through the same error path as a
                    // transport failure.
                    this.onFailure(null, cResponseBody.getCode().intValue(), cResponseBody.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable error, int status, String message) {
                presenter.showError(status, message);
            }
        });
    }

    /**
     * 加载战绩列表
     */
    private void loadRecordPage() {
        // Loads page pageNo of the record list for the current grouping, level, org and date
        // range, then updates the list, the page count and the header totals.
        ManageDetailReq req = new ManageDetailReq();
        // Any toType other than region grouping is sent as day grouping.
        if (toType == Enumerate.GroupByDataType.JOBNOORREGION.getType()) {
            req.setType(Enumerate.GroupByDataType.JOBNOORREGION.getType());
        } else {
            req.setType(Enumerate.GroupByDataType.DAY.getType());
        }
        req.setQueryType(getQueryType(layer));
        if (layer > 0) {
            if (!CommonUtils.isEmpty(orgCode)) {
                req.setOrgCode(orgCode);
            }
        }
        req.setBeginTime(beginTime);
        req.setEndTime(endTime);

        // Paging is sent as string parameters beside the request body.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");

        new ApiClient(MyRecordActivity.this).send(1, ApiConfig.ApiCommand.SHOPHISTORY
                .getCode(), req, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {
                recordListView.onRefreshComplete();
                CResponseBody cResponseBody = (CResponseBody) json;
                // On a first-page load the old rows are cleared as soon as any response arrives,
                // before the result code is checked.
                if (pageNo == 1) {
                    details.clear();
                }
                if (cResponseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                    ManageHomePageResp headerResp = (ManageHomePageResp) cResponseBody
                            .getObj();
                    // 记录网点code
                    if (headerResp != null && !CommonUtils.isEmpty(headerResp.getOrgCode())) {
                        // Keeps the previous response org code if the new response omits one.
                        responseOrgCode = headerResp.getOrgCode();
                    }
                    List<ManageDetailResp> currentPageDetails = headerResp != null ? headerResp
                            .getDetailList() : null;
                    if (currentPageDetails != null
                            && currentPageDetails.size() >= 0) {
                        // totalCount comes as a Double; pageCount is that divided by pageSize,
                        // rounded up: 45 / 20 = 2.25 gives 3, and 40 / 20 = 2.0 gives 2.
                        double total = (double) ((Double) cResponseBody.getExtMap().get("totalCount")
                                / pageSize);
                        pageCount = (int) (total > (int) total ? (int) total + 1
                                : total);
                        details.addAll(currentPageDetails);
                        recordAdapter.notifyDataSetChanged();
                        // Advanced only after a page is added, so a failed load-more asks for the
                        // same page again.
                        pageNo++;
                        updateHeader(headerResp);// 刷新头部数据

                    }
                }
                // An empty list after this response is also shown as an error, using the server's
                // code and prompt.
                if (!cResponseBody.getCode().equals(CodeEnum.C1000.getCode()) || details.size() <= 0) {
                    this.onFailure(null, cResponseBody.getCode().intValue(),
                            cResponseBody.getPrompt());
                }
                // Any response that reaches onSuccess clears loadFailed, even one that is then
                // reported as an error.
                loadFailed = false;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable error, int status, String message) {
                recordListView.onRefreshComplete();
                presenter.showError(status, message);
                // Only statuses below 1000 block the title menu; server result codes passed in
                // from onSuccess do not change loadFailed.
                if (status < 1000) {
                    loadFailed = true;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 更新头部
     */
    private void updateHeader(ManageHomePageResp headerResp) {
        // Inflates the header only once; that first inflation is also what starts the trend
        // request and the first list page, with the loading dialog shown.
        if (headerView == null) {
            headerView = LayoutInflater.from(MyRecordActivity.this).inflate(R.layout.header_myrecord_detail,
                    null);
            foldlineChartView = (FoldlineChartView) headerView.findViewById(R.id.foldlineChartView);
            signSumTextView = (TextView) headerView.findViewById(R.id.signSum_tv);
            receiveSumTextView = (TextView) headerView.findViewById(R.id.receiveSum_tv);
            exceptionSignTextView = (TextView) headerView.findViewById(R.id.exceptionSign_tv);
            // Passing false for isSelectable keeps taps on the header from acting as list item
            // clicks.
            recordListView.getRefreshableView().addHeaderView(headerView, null, false);

            // Both requests are sent at the same time, and whichever finishes first fills its part
            // of the header.
            loadSevenDayTrend();// 近7天趋势图
            progressDialog.show();
            loadRecordPage();// 加载列表数据
        }
        // A null response, as on the first call, shows 0 for each total.
        if (signSumTextView != null && headerResp != null) {
            signSumTextView.setText("" + headerResp.getSignCount());// 签收数
        } else {
            signSumTextView.setText("0");// 签收数
        }
        if (receiveSumTextView != null && headerResp != null) {
            receiveSumTextView.setText("" + headerResp.getCollectCount());// 揽件数
        } else {
            receiveSumTextView.setText("0");// 揽件数
        }
        if (exceptionSignTextView != null && headerResp != null) {
            exceptionSignTextView.setText("" + headerResp.getQuestionCount());// 问题件数
        } else {
            exceptionSignTextView.setText("0");// 问题件数
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes loadRecordPage clear the old rows when its response arrives.
        pageNo = 1;
        loadRecordPage();
        // Stamps the pull-down layout with the current month, day and time.
        recordListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                "上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
    }

    @Override
    public void onLoadMore() {
        // Example: with pageCount 3, pages 1 to 3 load and pageNo becomes 4, so the next pull-up
        // only ends the spinner and shows "no more data".
        if (pageNo <= pageCount) {
            loadRecordPage();
        } else {
            recordListView.onRefreshComplete();
            CommonUtils.showToast(MyRecordActivity.this, "没有更多数据");
        }
    }

    /**
     * 根据当前角色和层级得出查询类型
     */
    private byte getQueryType(int layer) {
        // An empty stored role counts as branch; a non-empty role must be numeric, or parseInt
        // throws NumberFormatException.
        byte defaultRole = Enumerate.ManagerRole.branchCode.getCode();
        String manager = FApplication.getInstance().dataManager.getRole();
        int managerRole;
        if (!CommonUtils.isEmpty(manager)) {
            managerRole = Integer.parseInt(manager);
        } else {
            managerRole = Enumerate.ManagerRole.branchCode.getCode().intValue();
        }
        byte queryType;
        // Each drill-down step moves one level lower: a province user at layer 1 queries company
        // level, and at 2 or deeper branch level; a company user reaches branch level at layer 1.
        if (managerRole == Enumerate.ManagerRole.provinceCode.getCode().intValue()) {// 省区
            if (layer == 0) {
                queryType = Enumerate.ManagerRole.provinceCode.getCode().byteValue();
            } else if (layer == 1) {
                queryType = Enumerate.ManagerRole.companyCode.getCode().byteValue();
            } else {
                queryType = Enumerate.ManagerRole.branchCode.getCode().byteValue();
            }
        } else if (managerRole == Enumerate.ManagerRole.companyCode.getCode().intValue()) {// 分公司
            if (layer == 0) {
                queryType = Enumerate.ManagerRole.companyCode.getCode().byteValue();
            } else if (layer == 1) {
                queryType = Enumerate.ManagerRole.branchCode.getCode().byteValue();
            } else {
                queryType = defaultRole;
            }
        } else if (managerRole == Enumerate.ManagerRole.branchCode.getCode().intValue()) {// 部
            // A branch user always queries branch level, whatever the layer.
            queryType = Enumerate.ManagerRole.branchCode.getCode().byteValue();
        } else {
            // 网点 和 工号
            queryType = Enumerate.ManagerRole.courier.getCode().byteValue();
        }
        return queryType;
    }

    private void initDefaultDates() {
        // The default range runs from the first day of yesterday's month to yesterday, so on the
        // first day of a month it covers the whole previous month.
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.DATE, -1);
        endTime = DateUtils.formatDate(ca.getTime(), "yyyy-MM-dd");
        // Adding zero months leaves the calendar unchanged; only the day is reset to the 1st.
        ca.add(Calendar.MONTH, 0);
        ca.set(Calendar.DATE, 1);
        beginTime = DateUtils.formatDate(ca.getTime(), "yyyy-MM-dd");
    }

    /**
     * {xxxx-xx-xx} --- {xx月xx日}
     */
    private String formatMonthDay(String date) {
        // Expects a yyyy-MM-dd string: the two digits after the first hyphen are the month and the
        // two after the second are the day, so both must be present.
        int index = date.indexOf("-");
        String month = date.substring(index + 1, index + 3);
        // The second indexOf starts after the first hyphen so that it finds the hyphen before the
        // day.
        String day = date.substring(date.indexOf("-", index + 1) + 1, date.indexOf("-", index + 1) + 3);
        return month + "月" + day + "日";
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(MyRecordActivity.this, "我的战绩");
        // Gets the dialog again on each resume so that later loads show and dismiss the current
        // instance.
        progressDialog = LoadingDialog.getInstance(MyRecordActivity.this, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the statistics page started in onResume under the same page name, so the pair times
        // one visit.
        StatService.onPageEnd(MyRecordActivity.this, "我的战绩");
    }
}
