/*
 * Shows a paged, pull-to-refresh list of SMS template review records, with a filter popup and a
 * link to search. The pull list calls onRefresh or onLoadMore, which set pageNo and call loadData.
 * The request callback appends each page to dataList, advances pageNo and works out totalPages,
 * which onLoadMore checks before asking for more. Failed or empty first pages replace the list
 * with a retry panel or an empty panel, and clicking either shows the loading dialog and refreshes
 * again. The filter label opens a popup of review states built by showVerifyPopup, and a choice is
 * routed to onVerifyOptionSelected.
 */
package com.talnelin.walkermanager.activity.smstemplet;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DensityUtils;
import com.frame.walker.gridview.NoScrollListView;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.PopChooseAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.activity.smstemplet.adapter.SmsTempletAdapter;
import com.talnelin.walkermanager.api.ApiConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsTempletDetailActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener{

    @BindView(R.id.title_center_tv) TextView title_center_tv;
    @BindView(R.id.title_right_tv) TextView title_right_tv;
    @BindView(R.id.ll_search_normal) LinearLayout ll_search_normal;
    @BindView(R.id.templet_list) XPullToRefreshListView templet_list;
    // 网络请求失败、列表数据为空
    @BindView(R.id.fail_nonet_ll) LinearLayout fail_nonet_ll;
    @BindView(R.id.fail_listnodate_ll) LinearLayout fail_listnodate_ll;
    // loading控件
    private LoadingDialog loadingDialog;
    // 列表Adapter
    private SmsTempletAdapter templetAdapter;
    // 列表分页参数
    private int pageSize = 20;
    /**
     * pageNo is the next page to request: onRefresh resets it to 1, and it goes up by one only
     * after a page that returned rows.
     */
    private int pageNo = 1;
    // 短信模板数据源
    private List<Object> dataList = new ArrayList<Object>();
    // 短信模板分页个数
    private int totalPages;
    // 是否请求失败
    private boolean loadFailed;
    // 当前列表类型
    private byte listType = 1;
    /** 审核选项 */
    private PopupWindow popupWindow;
    /** 审核选项设置控件 */
    private PopChooseAdapter optionAdapter;
    /** 审核选项列表 */
    private String[] verifyOptions = new String[]{"审核通过", "待总部审核", "审核未通过"};

    @Override
    protected void initViews() {

        loadingDialog = LoadingDialog.getInstance(this, false);
    }

    @Override
    protected void initData() {

        setContentView(R.layout.activity_sms_templet);
        ButterKnife.bind(this);

        // The five Integer entries give the adapter rows before any request; the first response
        // clears them, because pageNo is then still 1.
        for(int index = 0; index < 5; index ++) {
            dataList.add(index);
        }

        initList();
    }

    private void initList() {

        title_center_tv.setText("审核明细");
        title_right_tv.setText("筛选");
        title_right_tv.setVisibility(View.VISIBLE);
        ll_search_normal.setVisibility(View.VISIBLE);
        // BOTH turns on pull-down refresh and pull-up load-more, which arrive through the
        // LoadDataListener set below.
        templet_list.setMode(PullMode.Mode.BOTH);
        templet_list.updateLabels();
        templet_list.setLoadDataListener(this);
        // The adapter wraps dataList itself, so loadData changes rows by mutating that list and
        // calling notifyDataSetChanged, never by replacing it.
        templetAdapter = new SmsTempletAdapter(this, dataList, listType);
        templet_list.setAdapter(templetAdapter);
    }

    @OnClick(R.id.ll_search_normal)
    public void search() {

        Intent intent = new Intent(SmsTempletDetailActivity.this, SmsTempletSearchActivity.class);
        // listType is a byte, so the receiving screen must read the "listtype" extra as a byte
        // extra.
        intent.putExtra("listtype", listType);
        startActivity(intent);
    }

    @OnClick(R.id.title_right_tv)
    public void verifyDetail() {

        showVerifyPopup(verifyOptions);
    }

    @Override
    protected void initListeners() {
        // 重新加载数据
        fail_nonet_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both panels retry the same way: show the loading dialog, then refresh from page
                // 1; either request callback dismisses the dialog.
                loadingDialog.show();
                onRefresh();
            }
        });
        fail_listnodate_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                onRefresh();
            }
        });
    }

    private void loadData() {

        // Both status panels are hidden before every request so a retry starts clean; the
        // callbacks decide which one, if any, to show again.
        fail_nonet_ll.setVisibility(View.GONE);
        fail_listnodate_ll.setVisibility(View.GONE);
        // 加载数据
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        // Sends command SMSTEMPLETDETAIL with paging as strings, e.g. pageNo "2" and pageSize "20"
        // for the second page.
        new ApiClient(this).send(1, ApiConfig.ApiCommand.SMSTEMPLETDETAIL.getCode(),
            null, params, new ResponseCallback() {
                @Override
                public void onSuccess(Object object) {

                    templet_list.onRefreshComplete();
                    templet_list.setVisibility(View.VISIBLE);
                    CResponseBody responseBody = (CResponseBody) object;
                    // Clearing only on page 1 makes a refresh replace the list while load-more
                    // appends to it.
                    if(pageNo == 1) {
                        dataList.clear();
                    }

                    if(responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                        ll_search_normal.setVisibility(View.VISIBLE);
                        List lst = responseBody.getLst();
                        if(lst != null && lst.size() > 0) {
                            // Page count is rounded up from the server total: a totalCount of 45
                            // with pageSize 20 gives 2.25, so totalPages is 3; 40 gives exactly
                            // 2.0, so totalPages is 2. The cast needs extMap's totalCount to be a
                            // Double.
                            double count = (Double) responseBody.getExtMap().get("totalCount") / pageSize;
                            totalPages = (count > (int) count) ? ((int) count) + 1 : (int) count;
                            if(pageNo == 1) {
                            }
                            dataList.addAll(lst);
                            templetAdapter.notifyDataSetChanged();
                            // pageNo advances only when rows arrived, so an empty page leaves it
                            // unchanged and the same page is asked for next time.
                            pageNo ++;
                        }
                    }

                    // 列表无数据显示
                    if(dataList.size() <= 0 || !responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                        onFailure(null, responseBody.getCode(), responseBody.getPrompt());
                    }
                    if(loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    loadFailed = false;
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {

                    templet_list.onRefreshComplete();
                    // 异常处理
                    presenter.showError(errorNo, strMsg);
                    // On page 1, codes below 1000 show the retry panel and any other code shows
                    // the empty panel; failures on later pages leave the list already on screen in
                    // place.
                    if(pageNo == 1 && errorNo < 1000) {
                        // 显示重新加载界面
                        loadFailed = true;
                        fail_nonet_ll.setVisibility(View.VISIBLE);
                        fail_listnodate_ll.setVisibility(View.GONE);
                        templet_list.setVisibility(View.GONE);
                        ll_search_normal.setVisibility(View.GONE);
                    } else if(pageNo == 1) {
                        // 显示无数据界面
                        fail_nonet_ll.setVisibility(View.GONE);
                        fail_listnodate_ll.setVisibility(View.VISIBLE);
                        templet_list.setVisibility(View.GONE);
                        ll_search_normal.setVisibility(View.GONE);
                    }

                    if(loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
    }

    /**
     * 点击审核详细时,处理点击:审核通过,待总部审核,审核未通过
     * @param options 选项列表
     */
    protected void showVerifyPopup(String[] options) {

        // The popup content is inflated afresh on each opening, and its header row is
        // right-aligned with 20px of right padding.
        View view = View.inflate(SmsTempletDetailActivity.this, R.layout.pop_todaysituationchoice,
            null);
        LinearLayout pop_topicon_ll = (LinearLayout) view.findViewById(R.id.pop_topicon_ll);
        pop_topicon_ll.setGravity(Gravity.RIGHT);
        pop_topicon_ll.setPadding(0, 0, 20, 0);

        NoScrollListView popchoice_lv = (NoScrollListView) view.findViewById(R.id.popchoice_lv);
        // The option adapter is built only once, so the labels from the first call stay and its
        // selected index carries over between openings; the click handler still looks up the
        // options passed in this time.
        if(optionAdapter == null) {
            optionAdapter = new PopChooseAdapter(this, options);
        }
        popchoice_lv.setAdapter(optionAdapter);
        final String[] finalOptions = options;
        popchoice_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                optionAdapter.setSelectedIndex(position);
                optionAdapter.notifyDataSetChanged();
                popupWindow.dismiss();

                onVerifyOptionSelected(finalOptions[position]);
            }
        });

        // Any earlier popup is dismissed before it is replaced, so two cannot be open at once.
        if(popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(view, DensityUtils.dip2px(this, 160.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        // 创建一个PopupWindow 参数1:contentView指定PopupWindow的内容 参数2:width指定PopupWindow的width
        // 参数3:height指定PopupWindow的height
        popupWindow.setFocusable(true);
        // Focusable plus outside-touchable, with the transparent background below, lets a tap
        // outside the popup or the back key close it.
        popupWindow.setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);

        // 设置位置
        popupWindow.showAsDropDown(title_right_tv, 0, DensityUtils.dip2px(this, 10.0F));
    }

    /**
     * 审核选项点击处理
     *
     * @param option 审核选项
     */
    protected void onVerifyOptionSelected(String option) {

        // Options are matched by their exact label text, so these cases must stay in step with the
        // strings in verifyOptions.
        switch(option) {
            case "审核通过":
            break;
            case "待总部审核":
            break;
            case "审核未通过":
            break;
        }
    }

    @Override
    public void onRefresh() {

        // A refresh always restarts at page 1 and stamps the pull header with the current time as
        // month-day hour:minute.
        pageNo = 1;
        loadData();
        templet_list.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
            "上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
    }

    @Override
    public void onLoadMore() {

        // Once the last page has loaded, pageNo is past totalPages: with totalPages 3 and three
        // pages loaded, pageNo is 4, so the pull is ended and a no-more-data toast is shown
        // instead of a request.
        if(pageNo <= totalPages) {
            loadData();
        }else{
            templet_list.onRefreshComplete();
            CommonUtils.showToast(this, "没有更多数据");
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Page start and page end are paired in onResume and onPause under the same page name, so
        // the analytics service can time each visit.
        StatService.onPageStart(this, "模板审核明细列表");
        loadingDialog = LoadingDialog.getInstance(this, false);
    }

    @Override
    public void onPause() {

        super.onPause();
        StatService.onPageEnd(this, "模板审核明细列表");
    }
}
