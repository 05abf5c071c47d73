/*
 * Shows one organisation's collection orders for a single day as a paged pull-to-refresh list,
 * with a header row giving the total count. initViews reads the organisation, layer and day from
 * the launching intent. initData then binds the views, fills in the day and sends the first
 * request. Refresh, load-more and retries all go through loadOrders, whose callback appends each
 * page to the shared orders list behind the adapter and advances pageNo against totalPages.
 * Picking another day or tapping an error panel restarts from page one.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.CollectOrder;
import com.cyrafen.sdk.manage.req.OrderReq;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.DeliveryListAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class CollectStatisitcListActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener {

    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;

    @BindView(R.id.collect_bottomMonth_begin_tv)
    TextView mDateTv;

    @BindView(R.id.ll_search_normal)
    LinearLayout mLlSearchNormal;

    @BindView(R.id.tv_search_normal)
    TextView mTvSearch;

    @BindView(R.id.collect_statistic_list)
    XPullToRefreshListView mListView;

    @BindView(R.id.fail_nonet_ll)
    LinearLayout mFailNonetLl;

    @BindView(R.id.fail_listnodate_ll)
    LinearLayout mFailListnodateLl;

    @BindView(R.id.collect_bottombar_ll)
    LinearLayout mCollectBottombarLl;

    private LoadingDialog loadingDialog;

    /**
     * This list is handed to the adapter by reference. The callback clears it on page one, appends
     * each later page and then notifies the adapter, so it must not be replaced with a new list.
     */
    private List<CollectOrder> orders = new ArrayList<>();
    public HeaderViewHolder headerHolder;
    private DeliveryListAdapter adapter;
    private boolean loadFailed;
    private View headerView;
    /**
     * Read from the intent, and -1 when the extra is absent. Only the value 1 changes the title
     * for a company role at layer 1.
     */
    private int isOnce = -1;
    private int pageSize = 20;
    /**
     * Next page to request, counting from 1. onSuccess advances it only after a non-empty page
     * arrives, so a failed or empty page is retried with the same number.
     */
    private int pageNo = 1;
    /**
     * A single day in yyyy-MM-dd form, sent as both the begin and the end of every query.
     */
    private String beginTime;

    @Override
    protected void initViews() {
        loadingDialog = LoadingDialog.getInstance(this, false);

        // These extras must be read before initData runs, because the title, the query and the
        // date label all depend on them.
        layer = getIntent().getIntExtra("layer", 0);
        isOnce = getIntent().getIntExtra("isOnce", -1);
        orgCode = getIntent().getStringExtra("orgCode");
        beginTime = getIntent().getStringExtra("beginTime");

        // At layer 0 the logged-in user's own organisation always replaces any orgCode passed in
        // the intent.
        if (layer == 0) {
            orgCode = FApplication.getInstance().dataManager.getOrgCode();
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_collect_statistic);
        // The views must be bound here, before initDate and initList touch any of them.
        ButterKnife.bind(this);
        initDate();
        initList();
    }

    /**
     * 初始化运单信息列表
     */
    private void initList() {
        updateTitle();

        mTvSearch.setText("运单号搜索");

        mListView.updateLabels();
        mListView.setMode(PullMode.Mode.BOTH);
        mListView.setLoadDataListener(this);
        adapter = new DeliveryListAdapter(this, orders, (byte) 0);
        mListView.setAdapter(adapter);

        // Either callback of this first request dismisses the dialog.
        loadingDialog.show();
        loadOrders();
    }

    private void updateTitle() {
        String role = FApplication.getInstance().dataManager.getRole();
        String name = FApplication.getInstance().dataManager.getOrgCode();

        // The title depends on role and layer. Any combination not matched here, such as a branch
        // role above layer 0, leaves the layout's title text unchanged.
        if (Enumerate.ManagerRole.companyCode.getCode().toString().equals(role)) {

            if (layer == 0) {// 分公司
                mTitleCenterTv.setText(name + "分公司揽收明细");
            } else if (layer == 1) {
                if (isOnce == 1) {
                    mTitleCenterTv.setText(orgCode + "直属网点揽收明细");
                } else {
                    mTitleCenterTv.setText(orgCode + "分部揽收明细");
                }
            }
        } else if (Enumerate.ManagerRole.branchCode.getCode().toString().equals(role)) {
            if (layer == 0) {
                mTitleCenterTv.setText(name + "分部揽收明细");
            }
        }

    }

    @OnClick({ R.id.fail_nonet_ll, R.id.fail_listnodate_ll })
    public void fail() {
        // Both error panels retry from page one through onRefresh.
        loadingDialog.show();
        onRefresh();
    }

    @OnClick({ R.id.ll_search_normal })
    public void search() {
        Intent intent = new Intent(this, SearchMailNoActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("code", ApiConfig.ApiCommand.DELIVERYLIST.getCode());
        bundle.putString("orgCode", orgCode);
        bundle.putByte("role", CallUtils.getRoleCode(layer));
        // The same day is passed as begin and end, so the search covers only the day currently
        // shown.
        bundle.putString("beginTime", beginTime); // 默认为当天
        bundle.putString("endTime", beginTime);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 日期选择
     */
    @OnClick(R.id.collect_bottombar_ll)
    public void dateChoice() {
        Intent intent = new Intent(this, DateChoiceActivity.class);
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("endTime", beginTime);
        intent.putExtra("DataCode", 5);
        // onActivityResult acts only when this request code comes back together with result code
        // 51.
        startActivityForResult(intent, 50);
    }

    /**
     * Page count taken from the last non-empty response. onLoadMore uses it to stop paging.
     */
    private int totalPages;
    private String orgCode;
    private int layer;

    /** 加载当前列表数据 */
    public void loadOrders() {
        // Both error panels are hidden before each request, and the callbacks show one again when
        // needed.
        mFailNonetLl.setVisibility(View.GONE);
        mFailListnodateLl.setVisibility(View.GONE);

        OrderReq orderReq = new OrderReq();
        orderReq.setOrgCode(orgCode);
        orderReq.setRole(CallUtils.getRoleCode(layer));
        orderReq.setBeginTime(DateUtils.parseDate(beginTime, "yyyy-MM-dd"));
        orderReq.setEndTime(DateUtils.parseDate(beginTime, "yyyy-MM-dd"));

        Map params = new HashMap();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");

        new ApiClient(this).send(1, ApiConfig.ApiCommand.DELIVERYLIST.getCode(), orderReq, params,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object response) {
                        mListView.onRefreshComplete();
                        mListView.setVisibility(View.VISIBLE);

                        CResponseBody body = (CResponseBody) response;

                        // The list is cleared before the response code is checked. A failed
                        // refresh therefore still empties the list, and the empty-list check below
                        // then turns it into an error panel.
                        if (pageNo == 1) {
                            orders.clear();
                        }

                        if (body.getCode().equals(CodeEnum.C1000.getCode())) {
                            mLlSearchNormal.setVisibility(View.VISIBLE);

                            List<CollectOrder> collectOrders = body.getLst();
                            if (null != collectOrders) {
                                if (collectOrders.size() > 0) {
                                    // totalCount is read from the extension map as a Double. The
                                    // page count is its ceiling over pageSize: 45 orders give 45 /
                                    // 20 = 2.25, so totalPages becomes 3.
                                    double totalCount = (double) body.getExtMap().get("totalCount");
                                    double calPage = totalCount / pageSize;

                                    totalPages = (calPage > (int) calPage) ? (int) calPage + 1 : (int) calPage;

                                    if (pageNo == 1) {
                                        showTotalCount((int) totalCount);
                                    }

                                    orders.addAll(collectOrders);
                                    adapter.notifyDataSetChanged();
                                    // Continuing that example, after page 3 loads pageNo is 4,
                                    // which onLoadMore then refuses.
                                    ++pageNo;
                                }
                            }
                        }

                        // An empty list, whether from an error code or from zero rows, reuses the
                        // failure path so the user sees a panel instead of a blank list.
                        if (orders.size() <= 0) {
                            // 无数据时按失败处理
                            this.onFailure(null, body.getCode(), body.getPrompt());
                        }

                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        loadFailed = false;
                    }

                    @Override
                    public void onFailure(Throwable error, int statusCode, String msg) {
                        mListView.onRefreshComplete();

                        presenter.showError(statusCode, msg);
                        // Panels replace the list only on page one; a later page that fails keeps
                        // the rows already loaded and only reports the error. Codes below 1000
                        // show the no-network panel, and other codes show the no-data panel.
                        if (pageNo == 1 && statusCode < 1000) {// 网络异常
                            loadFailed = true;
                            mFailNonetLl.setVisibility(View.VISIBLE);
                            mFailListnodateLl.setVisibility(View.GONE);
                            mListView.setVisibility(View.GONE);
                            mLlSearchNormal.setVisibility(View.GONE);

                        } else if (pageNo == 1) {// 无数据
                            mFailNonetLl.setVisibility(View.GONE);
                            mFailListnodateLl.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            mLlSearchNormal.setVisibility(View.GONE);
                        }

                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 显示总数
     */
    public void showTotalCount(int totalCount) {
        // The header is inflated and added once, on the first page-one load that returns rows, and
        // later page-one loads only update its count. Passing false as the last argument makes the
        // header row unselectable.
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.header_express_list, null);
            headerHolder = new HeaderViewHolder(headerView);
            headerHolder.header_name_tv.setText("全部");
            mListView.getRefreshableView().addHeaderView(headerView, null, false);
        }

        if (headerHolder.header_count_tv != null) {
            headerHolder.header_count_tv.setText(totalCount + "");
        }
    }

    /**
     * 初始化时间,为空时显示今天
     */
    private void initDate() {
        if (CommonUtils.isEmpty(beginTime)) {
            // The calendar starts at the current time, so adding zero days leaves today's date.
            Calendar ca = Calendar.getInstance();
            ca.add(Calendar.DATE, 0);// 今天
            beginTime = DateUtils.formatDate(ca.getTime(), "yyyy-MM-dd");
        }
        mDateTv.setText(DateUtils.toChineseMonthDay(beginTime));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // beginTime is replaced only when the date picker returns the expected codes, and the list
        // then reloads from page one.
        if (requestCode == 50 && resultCode == 51) {
            beginTime = intent.getStringExtra("beginTime");

            initDate();

            loadingDialog.show();
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "揽收统计明细");
        loadingDialog = LoadingDialog.getInstance(this, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "揽收统计明细");
    }

    @Override
    public void onRefresh() {
        // Resetting to page one makes the next successful response clear the list before adding
        // rows.
        pageNo = 1;
        loadOrders();

        mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                "上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
    }

    @Override
    public void onLoadMore() {
        // pageNo is the next page to fetch, so paging continues only while it does not exceed
        // totalPages.
        if (pageNo <= totalPages) {
            loadOrders();
        } else {
            mListView.onRefreshComplete();
            CommonUtils.showToast(this, "没有更多数据");
        }
    }

    /**
     * Holds the header row's two text views. ButterKnife fills them through the matching binding
     * class, which assigns these fields directly, so they must not be private.
     */
    class HeaderViewHolder {
        @BindView(R.id.header_name_tv)
        TextView header_name_tv;
        @BindView(R.id.header_count_tv)
        TextView header_count_tv;

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
