/*
 * Shows paged sent-parcel statistics for one organization over a date range, with a header that
 * sums counts by delivery status. initViews reads the level, org code, isOnce flag and dates from
 * the launching Intent, and initData relies on those fields to bind views, set the title and date
 * bar, build the adapter and send the first request. loadData asks for the current pageNo, and its
 * callback appends rows, fills the header on page 1 and moves pageNo forward. onRefresh restarts
 * at page 1, and onLoadMore only requests while pageNo <= totalPage. A new date range comes back
 * from the date picker through onActivityResult and triggers a refresh.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.ManageDetailReq;
import com.cyrafen.sdk.manage.resp.MySendResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.gridview.NoScrollListView;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DensityUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.DeliveryStatisticAdapter;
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
 * 寄件统计页面
 */

public class DeliveryStatisticActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener {

    /**
     * Org level passed by the caller. It selects the title text, the query type through
     * CallUtils.getRoleCode, and whether orgCode is replaced by the logged-in org.
     */
    private int layer;// 组织层级
    private String orgCode;    //网点（公司）编码 加载某公司数据时用
    private LoadingDialog loadingDialog;
    private DeliveryStatisticAdapter adapter;
    private List<MySendResp> dataList = new ArrayList<>();

    /**
     * -1 means the caller gave no value, so openDeliveryList does not forward it.
     */
    private int isOnce = -1;
    private int pageSize = 20;
    /**
     * Next page to request, 1-based. It goes back to 1 on refresh and goes up only after a page
     * that returned rows.
     */
    private int pageNo = 1;
    /**
     * Derived on each page with rows from the server's totalCount; stays 0 until then, so
     * onLoadMore refuses to load.
     */
    private int totalPage; // 总页数

    /**
     * Set when a first-page request fails with a code below 1000; while true, the title shows a
     * toast instead of the popup.
     */
    private boolean isNetError;

    @BindView(R.id.title_center_tv)
    TextView title_center_tv;    //头部title控件
    @BindView(R.id.title_right_ib)
    ImageButton title_right_ib;    //头部右侧按钮
    @BindView(R.id.search_ll)
    LinearLayout search_ll;    //搜索控件
    @BindView(R.id.delivery_statistic_list)
    XPullToRefreshListView delivery_list;            //listview
    @BindView(R.id.fail_nonet_ll)
    LinearLayout fail_nonet_ll;    // 刷新页面-没网的提示框
    @BindView(R.id.fail_listnodate_ll)
    LinearLayout fail_listnodate_ll;    // 刷新页面-listview没数据的提示框
    @BindView(R.id.delivery_bottombar_ll)
    LinearLayout bottombar_ll;    //底部bottombar控件
    @BindView(R.id.delivery_bottomMonth_begin_tv)
    TextView bottomMonth_begin_tv;    //bottombar开始日期
    @BindView(R.id.delivery_bottomMonth_end_tv)
    TextView bottomMonth_end_tv;    //bottombar结束日期
    private String beginTime;
    private String endTime;

    //header——item
    private LinearLayout singleLl;    //header单单模式的主布局
    private LinearLayout mutilateLl;    //header混单模式的主布局
    private TextView mutilateTotalTv;    //header混单的的total
    private TextView collectedTv;    //header的已揽收标签
    private TextView transportTv;    //header的运输中标签
    private TextView signedTv;    //header的已签收标签
    private TextView sendingTv;    //header的派送中标签
    private TextView otherTv;    //header的其他标签

    private PopupWindow popupWindow;
    private PopChooseAdapter popupAdapter;
    private String[] popupItems = {"查看寄件明细"};    //选择项


    private View headerView = null;

    @Override
    protected void initViews() {
        loadingDialog = LoadingDialog.getInstance(this, false);
        layer = getIntent().getIntExtra("layer", 0);   //网点当前层级
        orgCode = getIntent().getStringExtra("orgCode");   //网点编码
        isOnce = getIntent().getIntExtra("isOnce", -1);   //层级为2时的 0代表分部 1代表直属网点
        beginTime = getIntent().getStringExtra("beginTime");   //开始日期
        endTime = getIntent().getStringExtra("endTime");   //结束日期

        // Level 0 always uses the logged-in org's code, whatever the Intent carried.
        if (layer == 0) {
            orgCode = FApplication.getInstance().dataManager.getOrgCode();
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_delivery_statistic);
        ButterKnife.bind(this);
        initTitle();    //判断标题的显示
        initDateRange();    //设置头尾日期

        // delivery_list is looked up again here, after ButterKnife.bind has assigned it.
        delivery_list = (XPullToRefreshListView) findViewById(R.id.delivery_statistic_list);
        // BOTH enables pull-down (onRefresh) and pull-up (onLoadMore) through the listener set
        // below.
        delivery_list.setMode(PullMode.Mode.BOTH);
        delivery_list.updateLabels();
        delivery_list.setLoadDataListener(this);
        adapter = new DeliveryStatisticAdapter(this, dataList, layer, orgCode);
        delivery_list.setAdapter(adapter);
        adapter.setDateRange(beginTime, endTime);
        // The dialog was created in initViews; loadData's callbacks dismiss it.
        loadingDialog.show();
        loadData();
    }

    @Override
    protected void initListeners() {
        title_center_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNetError is cleared only by the next successful response.
                if(isNetError){// 页面有网络请求有错误，不响应点击事件
                    CommonUtils.showToast(DeliveryStatisticActivity.this, CodeEnum.C1069.getDesc());
                }else{
                    showPopup(popupItems);
                }
            }
        });
        //省公司登录后不能点
        if (CallUtils.getRoleCode(layer) == Enumerate.ManagerRole.provinceCode.getCode()) {
            title_center_tv.setClickable(false);
        } else {
            title_center_tv.setClickable(true);
        }
        //刷新页面-没网的提示框被点击
        fail_nonet_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                onRefresh();
            }
        });
        //刷新页面-listview没数据的提示框被点击
        fail_listnodate_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                onRefresh();
            }
        });
        //底部栏被点
        bottombar_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 50 must match the check in onActivityResult, which also needs
                // result code 51 before it reads the dates.
                Intent intent = new Intent(DeliveryStatisticActivity.this, DateChoiceActivity.class);
                intent.putExtra("beginTime", beginTime);
                intent.putExtra("endTime", endTime);
                intent.putExtra("DataCode", 5);
                startActivityForResult(intent, 50);
            }
        });
        //搜索控件被点击
        search_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen gets the same level, org and date range, so its results match
                // this page's scope.
                Intent intent = new Intent(DeliveryStatisticActivity.this, SearchCodeActivity.class);
                intent.putExtra("SearchCode", 2);
                intent.putExtra("layer", layer);
                intent.putExtra("orgCode", orgCode);
                intent.putExtra("beginTime", beginTime);
                intent.putExtra("endTime", endTime);
                startActivity(intent);
            }
        });
    }

    /**
     * 标题的处理
     */
    private void initTitle() {
        // The title text depends on both the logged-in role and the level being viewed. At level 2
        // (province) or level 1 (company), an isOnce other than 0 or 1 leaves the title text
        // unset.
        String role = FApplication.getInstance().dataManager.getRole();//角色
        // Despite the label, this holds the stored org code, which is put in front of the title.
        String name = FApplication.getInstance().dataManager.getOrgCode();//名称
        if (Enumerate.ManagerRole.provinceCode.getCode().toString().equals(role)) {
            if (layer == 0) {
                title_center_tv.setText(name + "省区寄件");
            } else if (layer == 1) {
                title_center_tv.setText(orgCode + "分公司寄件");
            } else if (layer == 2) {
                if (isOnce == 0) {
                    title_center_tv.setText(orgCode + "分部寄件");
                } else if (isOnce == 1) {
                    title_center_tv.setText(orgCode + "直属网点寄件");
                }
            }
        } else if (Enumerate.ManagerRole.companyCode.getCode().toString().equals(role)) {
            if (layer == 0) {
                title_center_tv.setText(name + "分公司寄件");
            } else if (layer == 1) {
                if (isOnce == 0) {
                    title_center_tv.setText(orgCode + "分部寄件");
                } else if (isOnce == 1) {
                    title_center_tv.setText(orgCode + "直属网点寄件");
                }
            }
        } else if (Enumerate.ManagerRole.branchCode.getCode().toString().equals(role)) {
            title_center_tv.setText(name + "分部寄件");
        }

        // The arrow icon appears only for the levels whose title stays clickable, hinting at the
        // popup.
        if (CallUtils.getRoleCode(layer) == Enumerate.ManagerRole.companyCode.getCode() || CallUtils.getRoleCode(layer) == Enumerate.ManagerRole.branchCode.getCode()) {
            title_center_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_select_arrow, 0);
            title_center_tv.setCompoundDrawablePadding(DensityUtils.dip2px(this, 5f));
        }
    }

    /**
     * 查询寄件信息
     */
    public void loadData() {
        fail_nonet_ll.setVisibility(View.GONE);
        fail_listnodate_ll.setVisibility(View.GONE);
        ManageDetailReq manageDetailReq = new ManageDetailReq();
        // orgCode is sent only when the role code for this level is non-zero and the code is
        // non-empty. Otherwise the request carries just the query type and dates.
        if (CallUtils.getRoleCode(layer) != 0) {
            if (!CommonUtils.isEmpty(orgCode)) {
                manageDetailReq.setOrgCode(orgCode);
            }
        }
        manageDetailReq.setQueryType(CallUtils.getRoleCode(layer));
        // Dates travel as strings in yyyy-MM-dd form and are parsed only when the request is
        // built.
        manageDetailReq.setBeginT(DateUtils.parseDate(beginTime, "yyyy-MM-dd"));
        manageDetailReq.setEndT(DateUtils.parseDate(endTime, "yyyy-MM-dd"));

        Map<String, String> headerMap = new HashMap<>();
        // Paging goes in the header map, not in the request body.
        headerMap.put("pageNo", "" + pageNo);
        headerMap.put("pageSize", "" + pageSize);

        ApiClient apiClient = new ApiClient(this);
        apiClient.send(1, ApiConfig.ApiCommand.DELIVERYSTATISTIC.getCode(), manageDetailReq, headerMap, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {

                delivery_list.onRefreshComplete();
                delivery_list.setVisibility(View.VISIBLE);
                CResponseBody respone = (CResponseBody) obj;

                // Clearing happens before the response code is checked, so a failed refresh also
                // empties the list and then falls into the empty-list branch below.
                if (pageNo == 1) {
                    dataList.clear();
                }
                if (respone.getCode().equals(CodeEnum.C1000.getCode())) {

                    search_ll.setVisibility(View.VISIBLE);

                    List<MySendResp> infos = (List<MySendResp>) respone.getLst();
                    if (infos != null && infos.size() > 0) {

                        Map<String, Object> rextMap = respone.getExtMap();
                        Double totalCount = (Double) rextMap.get("totalCount");
                        // Ceiling division done in doubles. For example, totalCount 45 and
                        // pageSize 20 give 2.25 > 2, so 3.25 is cast to 3. With 40, 2.0 is not
                        // greater than 2, so totalPage is 2.
                        totalPage =  (int) ((totalCount / pageSize) > (int) (totalCount / pageSize) ? (totalCount / pageSize + 1) : (totalCount / pageSize));

                        //准备summary里面的一些字段
                        Double smTotal = (Double) rextMap.get("smtotalCount");
                        Double smCollected = (Double) rextMap.get("smcollectedCount");
                        Double smTransport = (Double) rextMap.get("smtransportCount");
                        Double smSending = (Double) rextMap.get("smsendingCount");
                        Double smSigned = (Double) rextMap.get("smsignedCount");
                        Double smOther = (Double) rextMap.get("smotherCount");

                        // The summary covers the whole range, so it is drawn only from the first
                        // page's response.
                        if (pageNo == 1) {
                            showSummary(smTotal, smCollected, smTransport, smSending, smSigned, smOther);
                        }
                        dataList.addAll(infos);
                        adapter.notifyDataSetChanged();
                        // pageNo moves forward only when rows arrived, so an empty page is
                        // requested again on the next load-more.
                        pageNo++;
                    }
                }
                if (dataList.size() <= 0) {
                    // Calls this callback's own onFailure with the server's code and prompt, which
                    // shows the no-data panel when on page 1.
                    onFailure(null, respone.getCode(), respone.getPrompt());
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                isNetError = false;
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                delivery_list.onRefreshComplete();
                presenter.showError(code,message);
                // Codes below 1000 count as network failures and show the retry panel. Other codes
                // on page 1 show the no-data panel. On later pages the list stays as it is.
                if (pageNo == 1&&code<1000) {// 网络访问错误
                    isNetError = true;
                    fail_nonet_ll.setVisibility(View.VISIBLE);
                    fail_listnodate_ll.setVisibility(View.GONE);
                    delivery_list.setVisibility(View.GONE);
                    search_ll.setVisibility(View.GONE);
                } else if (pageNo == 1) {  //并且是第一页没有数据的情况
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
    /**
     *  找出每个标签，填上数据
     */
    private void showSummary(Double total, Double collected, Double transport, Double sending, Double signed, Double other) {

        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.header_mydelivery_list,null);

            singleLl = (LinearLayout) headerView.findViewById(R.id.header_mydelivery_single_ll);
            mutilateLl = (LinearLayout) headerView.findViewById(R.id.header_mydelivery_mutilate_ll);
            mutilateLl.setVisibility(View.VISIBLE);

            mutilateTotalTv = (TextView) headerView.findViewById(R.id.header_mydelivery_mutilate_tatal); //找到混单的total

            collectedTv = (TextView) headerView.findViewById(R.id.header_mydelivery_collected); //找到已揽收的标签
            transportTv = (TextView) headerView.findViewById(R.id.header_mydelivery_transport);
            signedTv = (TextView) headerView.findViewById(R.id.header_mydelivery_signed);
            sendingTv = (TextView) headerView.findViewById(R.id.header_mydelivery_sending);
            otherTv = (TextView) headerView.findViewById(R.id.header_mydelivery_other);

            ListView view = delivery_list.getRefreshableView();
            // isSelectable false keeps the summary header from reacting to item clicks.
            view.addHeaderView(headerView, null, false);
        }

        if (mutilateTotalTv != null) {
            mutilateTotalTv.setText(total == null ? "0" : String.valueOf(total.intValue()));   //混单汇总处理
        }

        if (collectedTv != null) {    //已揽收
            collectedTv.setText(collected == null ? "0" : String.valueOf(collected.intValue()));
        }
        if (transportTv != null) {    //运输中
            transportTv.setText(transport == null ? "0" : String.valueOf(transport.intValue()));
        }
        if (sendingTv != null) {    //派送中
            sendingTv.setText(sending == null ? "0" : String.valueOf(sending.intValue()));
        }
        if (signedTv != null) {    //已签收
            signedTv.setText(signed == null ? "0" : String.valueOf(signed.intValue()));
        }
        if (otherTv != null) {    //其它
            otherTv.setText(other == null ? "0" : String.valueOf(other.intValue()));
        }
    }

    /**
     * 顶部日期
     */
    public void initDateRange() {

        // If either date is missing, both are set to today, so the default range is a single day.
        if (CommonUtils.isEmpty(beginTime) || CommonUtils.isEmpty(endTime)) {
            Calendar cal = Calendar.getInstance();//使用日历类
            int i = 0;
            // Adding 0 days leaves the calendar at the current moment.
            cal.add(Calendar.DATE, i);
            endTime = DateUtils.formatDate(cal.getTime(),"yyyy-MM-dd");
            beginTime = DateUtils.formatDate(cal.getTime(),"yyyy-MM-dd");
        }
        bottomMonth_begin_tv.setText(DateUtils.toChineseMonthDay(beginTime));
        bottomMonth_end_tv.setText(DateUtils.toChineseMonthDay(endTime));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 51 from request 50 carries dates; any other result leaves the
        // range unchanged.
        if (requestCode == 50 && resultCode == 51) {
            beginTime = data.getStringExtra("beginTime");
            endTime = data.getStringExtra("endTime");
            initDateRange();
            // The adapter gets the new range too, so its rows use the same dates as the list.
            adapter.setDateRange(beginTime, endTime);
            loadingDialog.show();
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the callback clear the old rows and redraw the summary.
        pageNo = 1;
        loadData();
        delivery_list.getLoadingLayoutProxy(true, false)
                .setLastUpdatedLabel("上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
    }

    @Override
    public void onLoadMore() {
        // pageNo already points at the next page, so this loads while that page exists. For
        // example, with totalPage 3, pages 2 and 3 load and a fourth pull shows the toast.
        if ((pageNo) <= totalPage) {
            loadData();
        } else {
            delivery_list.onRefreshComplete();
            CommonUtils.showToast(this, "没有更多数据");
        }
    }

    /**
     * 点击标题,弹出popupWindow
     */
    protected void showPopup(final String[] items) {

        View contentView = View.inflate(this, R.layout.pop_todaysituationchoice, null);
        NoScrollListView lv = (NoScrollListView) contentView.findViewById(R.id.popchoice_lv);
        // The adapter is built once from the first items array and reused on later calls. The
        // click handler below reads from the items passed to this call.
        if (popupAdapter == null) {
            popupAdapter = new PopChooseAdapter(this, items, false);
        }
        lv.setAdapter(popupAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                openDeliveryList(items[position]);
            }
        });
        // Any popup still shown is dismissed before a new one replaces it.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Fixed width of 160dp and wrap-content height; focusable and outside-touchable let a tap
        // elsewhere close it.
        popupWindow = new PopupWindow(contentView, DensityUtils.dip2px(this, 160f), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);    //去掉背景
        popupWindow.setBackgroundDrawable(dw);
        // The popup is anchored under the right header button, not under the title that opened it.
        popupWindow.showAsDropDown(title_right_ib, 0, DensityUtils.dip2px(this, 10f));//弹框显示在头部右侧按钮下方
    }

    protected void openDeliveryList(String name) {
        // Acts only on the one known item label; any other text does nothing.
        if ("查看寄件明细".equals(name)) {
            Intent intent = new Intent(this, DeliveryListActivity.class);
            intent.putExtra("layer", layer);
            intent.putExtra("orgCode", orgCode);
            intent.putExtra("beginTime", beginTime);
            intent.putExtra("endTime", endTime);
            if (isOnce != -1) {
                intent.putExtra("isOnce", isOnce);
            }
            startActivity(intent);
        }
    }

    /**
     * 百度统计
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "寄件统计");
        // A dialog is fetched again through getInstance on every resume.
        loadingDialog =LoadingDialog.getInstance(this, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page session started in onResume, under the same page name.
        StatService.onPageEnd(this, "寄件统计");
    }
}
