/*
 * Lists SMS templates for review, fetched from the server page by page into a pull-to-refresh
 * list, with a search entry and a link to the review detail screen. initData sets the layout and
 * binds the views; setupViews then builds the adapter over templetList and loads page 1 right
 * away. initListeners wires the retry panels and needs those bound views. loadTemplets requests
 * pageNumber and, on success, appends the rows and advances pageNumber. A refresh restarts at page
 * 1, load-more stops once pageNumber passes totalPage, and a failed first page hides the list and
 * search bar behind a no-network or no-data panel.
 */
package com.talnelin.walkermanager.activity.smstemplet;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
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
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.activity.smstemplet.adapter.SmsTempletAdapter;
import com.talnelin.walkermanager.api.ApiConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsTempletActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener{


    @BindView(R.id.title_center_tv)
    TextView title_center_tv;
    @BindView(R.id.title_right_tv)
    TextView title_right_tv;
    @BindView(R.id.ll_search_normal)
    LinearLayout ll_search_normal;
    @BindView(R.id.templet_list)
    XPullToRefreshListView templet_list;
    @BindView(R.id.fail_nonet_ll)
    LinearLayout fail_nonet_ll;
    @BindView(R.id.fail_listnodate_ll)
    LinearLayout fail_listnodate_ll;

    private int pageSize=20;
    private int pageNumber=1;
    private int totalPage;
    /**
     * The adapter's rows: a page-1 reply clears the list, and every page that has data appends to
     * it.
     */
    private List<Object> templetList = new ArrayList<>();

    private SmsTempletAdapter adapter;
    /**
     * Set when a first-page failure has a code below 1000, and reset after any reply that reaches
     * onSuccess.
     */
    private boolean hasNoNetwork;
    /**
     * Passed to the adapter and to the search screen under the "listtype" extra.
     */
    private byte listType = 0;

    private LoadingDialog progressDialog;

    @Override
    protected void initViews() {
        progressDialog = LoadingDialog.getInstance(this,false);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_sms_templet);
        // Binding must follow setContentView so the annotated fields can be found; initListeners
        // relies on these fields being bound.
        ButterKnife.bind(this);

        // The list starts with five Integer entries, 0 to 4, which stay until the first page-1
        // reply reaches onSuccess and clears them.
        for (int i = 0; i < 5; i++) {
            templetList.add(i);
        }
        setupViews();
    }

    private void setupViews() {
        title_center_tv.setText("模板审核列表");
        title_right_tv.setText("审核明细");
        title_right_tv.setVisibility(View.VISIBLE);

        ll_search_normal.setVisibility(View.VISIBLE);

        templet_list.setMode(PullMode.Mode.BOTH);
        templet_list.updateLabels();
        templet_list.setLoadDataListener(this);
        adapter = new SmsTempletAdapter(this,templetList,listType);
        templet_list.setAdapter(adapter);
        // 进入页面即加载第一页
        onRefresh();
    }

    @OnClick(R.id.ll_search_normal)
    public void search(){
        Intent intent = new Intent(SmsTempletActivity.this,SmsTempletSearchActivity.class);
        // The search screen gets the same list type as this screen.
        intent.putExtra("listtype",listType);
        startActivity(intent);
    }

    @OnClick(R.id.title_right_tv)
    public void verifyDetail(){
        Intent intent = new Intent(this, SmsTempletDetailActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initListeners() {
        fail_nonet_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                onRefresh();
            }
        });

        fail_listnodate_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                onRefresh();
            }
        });
    }

    private void loadTemplets(){
        // Both panels are hidden first; onFailure shows one again only when the first page fails.
        fail_nonet_ll.setVisibility(View.GONE);
        fail_listnodate_ll.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<>();
        params.put("pageNo", pageNumber + "");
        params.put("pageSize", pageSize + "");

        ApiClient client = new ApiClient(SmsTempletActivity.this);
        client.send(1, ApiConfig.ApiCommand.SMSTEMPLET.getCode(), null, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                templet_list.onRefreshComplete();
                templet_list.setVisibility(View.VISIBLE);

                CResponseBody responseBody = (CResponseBody) data;
                if (pageNumber == 1) {
                    templetList.clear();
                }
                if (responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                    // The search bar comes back after a good reply, because a failed first page
                    // hides it.
                    ll_search_normal.setVisibility(View.VISIBLE);
                    List<?> list = responseBody.getLst();
                    if (list != null && list.size() > 0){
                        // totalCount must arrive as a Double for this cast. For example, 45 / 20 =
                        // 2.25 becomes 3 pages, and 40 / 20 = 2.0 stays 2.
                        double pages = (double) responseBody.getExtMap().get("totalCount") / pageSize;
                        // round the page count up
                        totalPage = pages > (int) pages ? (int) pages + 1 : (int) pages;
                        if (pageNumber == 1) {

                        }
                        templetList.addAll(list);
                        adapter.notifyDataSetChanged();
                        // Advanced only when rows arrive, so an empty or failed page is requested
                        // again on the next pull.
                        pageNumber ++;
                    }
                }

                // An error code, or an empty list after this reply, is passed to onFailure with
                // the server's code and prompt, so panels and messages are handled in one place.
                if (!responseBody.getCode().equals(CodeEnum.C1000.getCode()) || templetList.size() <= 0) {
                    onFailure(null, responseBody.getCode(), responseBody.getPrompt());
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                hasNoNetwork = false;
            }

            @Override
            public void onFailure(Throwable throwable, int code, String msg) {
                templet_list.onRefreshComplete();
                // The error is reported for every failure, including those routed from onSuccess,
                // before any panel changes.
                presenter.showError(code, msg);
                // Only a failed first page replaces the list; later pages keep the rows already
                // loaded.
                if (pageNumber == 1) {
                    // Below 1000 shows the no-network panel and anything else shows the no-data
                    // panel; both hide the list and the search bar.
                    if (code < 1000) {
                        hasNoNetwork = true;
                        fail_nonet_ll.setVisibility(View.VISIBLE);
                        fail_listnodate_ll.setVisibility(View.GONE);
                        templet_list.setVisibility(View.GONE);
                        ll_search_normal.setVisibility(View.GONE);
                    }else {
                        fail_nonet_ll.setVisibility(View.GONE);
                        fail_listnodate_ll.setVisibility(View.VISIBLE);
                        templet_list.setVisibility(View.GONE);
                        ll_search_normal.setVisibility(View.GONE);
                    }
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

        });
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        loadTemplets();
        // The label is updated when the request is sent, not when the reply arrives.
        templet_list.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
    }

    @Override
    public void onLoadMore() {
        // pageNumber is the next page to request. With totalPage 3, the pull after page 3 arrives
        // finds pageNumber 4 and shows the no-more-data toast.
        if (pageNumber <= totalPage) {
            loadTemplets();
        } else {
            templet_list.onRefreshComplete();
            CommonUtils.showToast(this, "没有更多数据");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this,"模板审核列表");
        // Fetched again on every resume, so progressDialog holds whatever the latest getInstance
        // call returned.
        progressDialog = LoadingDialog.getInstance(this,false);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this,"模板审核列表");
    }
}
