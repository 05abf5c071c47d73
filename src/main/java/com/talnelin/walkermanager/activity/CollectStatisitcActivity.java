/*
 * Shows one day's collection statistics for an organisation as a paged, pull-to-refresh list with
 * a total-count header. initViews picks the organisation and level from the intent or the
 * logged-in user. initData binds the views, sets today's date and starts the first load. loadData
 * sends one page request, and its callback appends results, advances pageNo, computes pageCount
 * and switches between the list, the no-network panel and the empty panel. Picking another date or
 * tapping a failure panel reloads from page 1.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.ManageDetailReq;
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
import com.talnelin.walkermanager.activity.adapter.CollectStatisticAdapter;
import com.talnelin.walkermanager.activity.adapter.PopChooseAdapter;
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

/**
 * @类名： CollectStatisitcActivity
 * @功能：揽收统计
 */
public class CollectStatisitcActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener {
    /**
     * Request code for the date picker; onActivityResult acts only on this code together with
     * result code 51.
     */
    private static final int CALLBACK_DATECHOICE = 50;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.title_right_ib)
    ImageButton title_right_ib; //更多
    @BindView(R.id.collect_bottomMonth_begin_tv)
    TextView mDateTv;
    @BindView(R.id.ll_search_normal)
    LinearLayout mLlSearchNormal;
    /**
     * Selected day as yyyy-MM-dd. It is sent as both start and end of the query, so each query
     * covers a single day.
     */
    private String date; //时间
    public HeaderViewHolder headerViewHolder;
    @BindView(R.id.collect_statistic_list)
    XPullToRefreshListView mListView;
    private CollectStatisticAdapter adapter;
    private View headerView;
    @BindView(R.id.fail_nonet_ll)
    LinearLayout mFailNonetLl;
    @BindView(R.id.fail_listnodate_ll)
    LinearLayout mFailListnodateLl;
    /**
     * Level read from the intent extra "layer", 0 when absent. At 0 the user's own org code is
     * used, and the level also chooses the query type and the title text.
     */
    private int layer;
    private LoadingDialog loadingDialog;
    private String orgCode;
    /**
     * Next page to request, starting at 1. It advances only after a page comes back with items,
     * and page 1 is where the list is cleared and the header count is set.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Holds the rows of all loaded pages. It is handed to the adapter at construction and refilled
     * in place, followed by notifyDataSetChanged.
     */
    private List<MySendResp> dataList = new ArrayList<>();
    private PopChooseAdapter choiceAdapter;
    private PopupWindow popupWindow;
    /**
     * Set when the first page fails with a status below 1000 and cleared on any success. While
     * set, tapping the title shows a toast instead of the popup.
     */
    private boolean netFailed;
    private String[] choiceItems = {"查看揽收明细"};
    /**
     * Page total derived from the server's total count; onLoadMore stops paging once pageNo passes
     * it.
     */
    private int pageCount;
    @BindView(R.id.collect_bottombar_ll)
    LinearLayout mCollectBottombarLl;

    /**
     * Reads only intent and user data. At level 0 the intent's orgCode is replaced by the
     * logged-in user's org code. A branch-role user is sent to CollectStatisitcListActivity and
     * this screen is finished.
     */
    @Override
    protected void initViews() {
        loadingDialog = LoadingDialog.getInstance(this, false);
        layer = getIntent().getIntExtra("layer", 0);
        orgCode = getIntent().getStringExtra("orgCode");

        if (layer == 0) {
            orgCode = FApplication.getInstance().dataManager.getOrgCode();
        }
        String role = FApplication.getInstance().dataManager.getRole();
        if (Enumerate.ManagerRole.branchCode.getCode().toString().equals(role)) {
            startActivity(new Intent(this, CollectStatisitcListActivity.class));
            finish();
        }
    }

    /**
     * The layout must be set and bound before initDate writes mDateTv. date must be set before
     * initListView passes it to the adapter and to the first request.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_collect_statistic);
        ButterKnife.bind(this);
        initDate();
        initListView();
    }

    /**
     * Sets the title and enables both pull directions with this activity as listener. It then
     * attaches the adapter over dataList and starts the first load with the loading dialog shown.
     */
    private void initListView() {
        initTitle();
        mListView.updateLabels();
        mListView.setMode(PullMode.Mode.BOTH);//可上拉、下拉
        mListView.setLoadDataListener(this);
        adapter = new CollectStatisticAdapter(this, dataList, orgCode, layer);
        mListView.setAdapter(adapter);
        adapter.setBeginTime(date);
        loadingDialog.show();
        loadData();
    }

    /**
     * Province users get a province title at level 0 and a branch title built from orgCode at
     * level 1. Company users get a company title only at level 0, and other cases keep the
     * layout's text.
     */
    private void initTitle() {
        String role = FApplication.getInstance().dataManager.getRole();
        String orgName = FApplication.getInstance().dataManager.getOrgCode();
        if (Enumerate.ManagerRole.provinceCode.getCode().toString().equals(role)) {
            if (layer == 0) {
                mTitleCenterTv.setText(orgName + "省区揽收");
            } else if (layer == 1) {
                mTitleCenterTv.setText(orgCode + "分公司揽收");
            }
        } else if (Enumerate.ManagerRole.companyCode.getCode().toString()
                .equals(role)) {
            if (layer == 0) {
                mTitleCenterTv.setText(orgName + "分公司揽收");
            }
        }
        // The arrow icon, 5dp from the text, is added only when this level's query type equals the
        // company code.
        if (CallUtils.getRoleCode(layer) == Enumerate.ManagerRole.companyCode
                .getCode().byteValue()) {
            mTitleCenterTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_select_arrow, 0);
            mTitleCenterTv.setCompoundDrawablePadding(DensityUtils.dip2px(
                    CollectStatisitcActivity.this, 5.0F));
        }
    }

    /**
     * Both the no-network panel and the empty panel retry from page 1.
     */
    @OnClick({R.id.fail_nonet_ll, R.id.fail_listnodate_ll})
    public void fail() {
        loadingDialog.show();
        onRefresh();
    }

    @OnClick(R.id.ll_search_normal)
    public void search() {
        Intent intent = new Intent(this, SearchCodeActivity.class);
        intent.putExtra("SearchCode", 3);
        intent.putExtra("orgCode", orgCode);
        intent.putExtra("beginTime", date);
        intent.putExtra("layer", layer);
        startActivity(intent);
    }

    /**
     * 日期选择
     */
    @OnClick(R.id.collect_bottombar_ll)
    public void dateChoice() {
        // The current day is passed as both bounds; the picked day comes back as beginTime through
        // onActivityResult.
        Intent intent = new Intent(this, DateChoiceActivity.class);
        intent.putExtra("beginTime", date);
        intent.putExtra("endTime", date);
        intent.putExtra("DataCode", 5);
        startActivityForResult(intent, CALLBACK_DATECHOICE);
    }

    /**
     * 页面跳转弹出框
     */
    @OnClick(R.id.title_center_tv)
    public void websiteCollect() {
        // After a first-page network failure only the C1069 message is shown.
        if (netFailed) {
            CommonUtils.showToast(this, CodeEnum.C1069.getDesc());
        } else {
            showChoicePopup(choiceItems);
        }
    }

    public void loadData() {
        // Both failure panels are hidden before each request; the callbacks then show whichever
        // one fits the result.
        mFailNonetLl.setVisibility(View.GONE);
        mFailListnodateLl.setVisibility(View.GONE);

        ManageDetailReq reqData = new ManageDetailReq();
        reqData.setOrgCode(orgCode);
        reqData.setQueryType(CallUtils.getRoleCode(layer));
        // Start and end are parsed from the same day string, giving a one-day range.
        reqData.setBeginT(DateUtils.parseDate(date, "yyyy-MM-dd"));
        reqData.setEndT(DateUtils.parseDate(date, "yyyy-MM-dd"));

        Map<String, String> map = new HashMap<>();
        // Paging is sent as string parameters beside the request body.
        map.put("pageNo", "" + pageNo);
        map.put("pageSize", "" + pageSize);
        ApiClient apiClient = new ApiClient(this);
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                mListView.onRefreshComplete();
                mListView.setVisibility(View.VISIBLE);
                CResponseBody resp = (CResponseBody) obj;
                // Page 1 means a first load or refresh, so earlier rows are dropped even if this
                // response then proves empty or failed.
                if (pageNo == 1) {
                    dataList.clear();
                }
                if (resp.getCode().equals(CodeEnum.C1000.getCode())) {
                    mLlSearchNormal.setVisibility(View.VISIBLE);
                    List<MySendResp> lst = resp.getLst();
                    if (lst != null && lst.size() > 0) {
                        // totalCount arrives as a Double in extMap, and pageCount is the ceiling
                        // of totalCount / pageSize. For example 45 / 20 = 2.25 gives 3 pages, and
                        // 40 / 20 = 2.0 gives 2.
                        double totalCount = (Double) resp.getExtMap().get("totalCount");//总条数
                        double pageRatio = totalCount / pageSize;
                        pageCount = pageRatio > (int) pageRatio ? (int) pageRatio + 1 : (int) pageRatio;
                        if (pageNo == 1) {
                            showHeaderCount((int) totalCount);
                        }
                        dataList.addAll(lst);
                        adapter.notifyDataSetChanged();
                        // pageNo now names the next page to fetch; it is not advanced when a page
                        // returns no items.
                        pageNo++;
                    }
                }
                // A success that leaves no rows, from a non-C1000 code or an empty list, is passed
                // to onFailure with the response code and prompt so the page-1 panels appear.
                if (dataList.size() <= 0) {
                    onFailure(null, resp.getCode().intValue(), resp.getPrompt());
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                netFailed = false;
            }

            @Override
            public void onFailure(Throwable t, int status, String msg) {
                mListView.onRefreshComplete();
                presenter.showError(status, msg);
                // On page 1 a status below 1000 counts as a network failure and sets netFailed,
                // and any other status shows the empty-data panel. On later pages the loaded rows
                // stay and only the error is reported.
                if (pageNo == 1 && status < 1000) {
                    netFailed = true;
                    mFailNonetLl.setVisibility(View.VISIBLE);
                    mFailListnodateLl.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    mLlSearchNormal.setVisibility(View.GONE);
                } else if (pageNo == 1) {//数据为空时
                    mFailNonetLl.setVisibility(View.GONE);
                    mFailListnodateLl.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    mLlSearchNormal.setVisibility(View.GONE);
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        };
        apiClient.send(1, ApiConfig.ApiCommand.DELIVERYSTATISTIC.getCode(), reqData, map, callback);
    }

    /**
     * The header is inflated and added to the list only once, as a non-selectable row; later calls
     * just update the count text.
     */
    public void showHeaderCount(int totalCount) {
        if (null == headerView) {
            headerView = View.inflate(this, R.layout.header_express_list, null);
            headerViewHolder = new HeaderViewHolder(headerView);
            headerViewHolder.header_name_tv.setText("全部");
            mListView.getRefreshableView().addHeaderView(headerView, null, false);
        }
        if (headerViewHolder.header_count_tv != null) {
            headerViewHolder.header_count_tv.setText(totalCount + "");
        }
    }

    private void initDate() {
        // Today's date is filled in only when date is empty, so a day the user picked is kept. The
        // label always shows the month and day of date.
        if (CommonUtils.isEmpty(date)) {
            Calendar c = Calendar.getInstance();//获得日历
            int day = 0;
            c.add(Calendar.DATE, day);
            date = DateUtils.formatDate(c.getTime(), "yyyy-MM-dd");
        }
        mDateTv.setText(DateUtils.toChineseMonthDay(date));
    }

    /**
     * 修改日期回来
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 51 carries the picked day in beginTime; the label, the adapter and the data are
        // then refreshed from page 1.
        if (requestCode == CALLBACK_DATECHOICE && resultCode == 51) {
            date = data.getStringExtra("beginTime");
            initDate();
            adapter.setBeginTime(date);
            loadingDialog.show();
            onRefresh();
        }
    }

    /**
     * 页面跳转
     */
    protected void showChoicePopup(final String[] items) {
        // The adapter is built on the first call only, while the click listener indexes into the
        // items passed to the current call.
        View view = View.inflate(this, R.layout.pop_todaysituationchoice, null);
        NoScrollListView choiceListView = (NoScrollListView) view.findViewById(R.id.popchoice_lv);
        if (choiceAdapter == null) {
            choiceAdapter = new PopChooseAdapter(this, items, false);
        }
        choiceListView.setAdapter(choiceAdapter);

        choiceListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        popupWindow.dismiss();
                        openDetail(items[position]);
                    }
                });
        // An open popup is dismissed before it is replaced, so only one is shown at a time.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(view, DensityUtils.dip2px(
                CollectStatisitcActivity.this, 160.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A colour value of 0 is fully transparent.
        ColorDrawable dw = new ColorDrawable(0000000000);
        popupWindow.setBackgroundDrawable(dw);
        // The 160dp-wide popup is anchored under title_right_ib with a 10dp offset.
        popupWindow.showAsDropDown(title_right_ib, 0,
                DensityUtils.dip2px(CollectStatisitcActivity.this, 10.0F));
    }

    protected void openDetail(String itemName) {
        // Only the detail item is handled. It opens the list screen with the same org, level and
        // single day.
        if ("查看揽收明细".equals(itemName)) {
            Intent intent = new Intent(this, CollectStatisitcListActivity.class);
            intent.putExtra("layer", layer);
            intent.putExtra("orgCode", orgCode);
            intent.putExtra("beginTime", date);
            intent.putExtra("endTime", date);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page-start call here pairs with the page-end call in onPause.
        StatService.onPageStart(this, "揽收统计");
        loadingDialog = LoadingDialog.getInstance(this, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "揽收统计");
    }

    class HeaderViewHolder {
        @BindView(R.id.header_name_tv)
        TextView header_name_tv; // 全部
        @BindView(R.id.header_count_tv)
        TextView header_count_tv; //包裹个数

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the next success clear dataList and set the header count
        // again.
        pageNo = 1;
        loadData();
        mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                "上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
    }

    @Override
    public void onLoadMore() {
        // pageNo is the next page, so loading goes on while it does not exceed pageCount. For
        // example, with pageCount 3, pageNo is 4 after page 3 and the toast appears instead, and
        // onRefreshComplete ends the pull gesture.
        if (pageNo <= pageCount) {
            loadData();
        } else {
            mListView.onRefreshComplete();
            CommonUtils.showToast(this, "没有更多数据");
        }
    }
}
