/*
 * Screen for looking up operation records by a staff number typed into a search box, shown in a
 * pull-to-refresh list that pages through server results. Typing enables the search button only at
 * eight digits, and a search or a tap on either failure panel calls onRefresh, which resets to
 * page one and calls requestRecords. The response callback replaces or extends records, recomputes
 * pageCount from the reported total and advances pageNumber, which onLoadMore checks before asking
 * for another page. Failures swap the list for a no-network or no-data panel, depending on the
 * error number.
 */
package com.talnelin.walkermanager.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.resp.ManagerUserOperationResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.pulltorefresh.PullMode.Mode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView.LoadDataListener;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig.ApiCommand;
import com.talnelin.walkermanager.activity.adapter.OperationLogAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.util.CallUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationRecordActivity extends FBaseActivity implements LoadDataListener {

    @BindView(R.id.title_center_tv)
    TextView title_center_tv;
    @BindView(R.id.listView)
    XPullToRefreshListView listView;
    /**
     * The same list instance is handed to the adapter in setUpContentViews, then cleared and
     * appended in place before each notifyDataSetChanged.
     */
    private List<ManagerUserOperationResp> records = new ArrayList<>();
    private OperationLogAdapter adapter;
    private int pageSize = 20;
    /**
     * pageNumber is the next page to request, counting from 1. onRefresh resets it and each
     * non-empty page advances it, while pageCount is the number of pages implied by the last
     * reported total.
     */
    private int pageNumber = 1;
    private int pageCount;
    private boolean netError;
    /**
     * Updated on every edit and re-read trimmed on search or retry, then sent by requestRecords as
     * commonParam.
     */
    private String searchKeyword;
    @BindView(R.id.fail_nonet_ll)
    LinearLayout fail_nonet_ll;
    @BindView(R.id.fail_listnodate_ll)
    LinearLayout fail_listnodate_ll;
    @BindView(R.id.rl_search_manual)
    RelativeLayout rl_search_manual;
    @BindView(R.id.fail_listnodatetip_tv)
    TextView fail_listnodatetip_tv;
    @BindView(R.id.tv_search_manual)
    TextView tv_search_manual;
    @BindView(R.id.tv_operation_explain)
    TextView tv_operation_explain;
    @BindView(R.id.et_search_manual)
    EditText et_search_manual;
    private View headerView;
    private HeaderViewHolder headerHolder;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The layout must be set before ButterKnife.bind so the annotated views can be found, and
        // setUpContentViews relies on them being non-null.
        setContentView(R.layout.activity_opretion_record);
        ButterKnife.bind(this);
        setUpContentViews();
    }

    private void setUpContentViews() {
        title_center_tv.setText("网点操作记录查询");
        rl_search_manual.setVisibility(View.VISIBLE);
        // Digits only, capped at eight characters by the LengthFilter below, so the length check
        // in afterTextChanged enables the button only for exactly eight digits.
        et_search_manual.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_search_manual.setFilters(new InputFilter[]{new LengthFilter(8)});
        et_search_manual.setHint("请输入完整工号");
        listView.setMode(Mode.BOTH);
        listView.setMode(Mode.BOTH);
        listView.updateLabels();
        listView.setLoadDataListener(this);
        adapter = new OperationLogAdapter(this, records);
        listView.setAdapter(adapter);
        // The list stays hidden until a response arrives, and the button starts disabled to match
        // the empty search box.
        listView.setVisibility(View.GONE);
        tv_search_manual.setClickable(false);
    }

    @Override
    protected void initListeners() {
        // Uses et_search_manual, so it needs the views bound in initData to exist first.
        et_search_manual.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchKeyword = s.toString();
                // Clearing the box hides results only after a search has run. requestRecords hides
                // tv_operation_explain, so while it is still visible the initial explanatory state
                // is left alone.
                if (CommonUtils.isEmpty(searchKeyword)) {
                    //清空后heard有显示则不用处理
                    if ( !(tv_operation_explain.getVisibility() == View.VISIBLE) ) {
                        fail_nonet_ll.setVisibility(View.GONE);
                        fail_listnodate_ll.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    tv_search_manual.setTextColor(getResources().getColor(R.color.graydiable));
                    tv_search_manual.setClickable(false);
                } else {
                    // The LengthFilter keeps the text at most eight long, so this branch is the
                    // exact-length case.
                    if (searchKeyword.length() >= 8) {
                        tv_search_manual.setTextColor(getResources().getColor(R.color.white));
                        tv_search_manual.setClickable(true);
                    } else {
                        tv_search_manual.setTextColor(getResources().getColor(R.color.graydiable));
                        tv_search_manual.setClickable(false);
                    }
                }
            }
        });
    }

    @OnClick({R.id.fail_nonet_ll, R.id.fail_listnodate_ll})
    public void fail(LinearLayout linearLayout) {
        // Retry handler for both failure panels. It checks the trimmed length itself, so an
        // incomplete number gets a toast instead of a request.
        searchKeyword = et_search_manual.getText().toString().trim();
        if (searchKeyword.length() == 8) {
            onRefresh();
        } else {
            CommonUtils.showToast(this, "请输入完整工号");
        }
    }

    @OnClick(R.id.tv_search_manual)
    public void search() {
        // No length check here, because the button is made clickable only once eight characters
        // are entered.
        searchKeyword = et_search_manual.getText().toString().trim();
        onRefresh();
    }

    /**
     * Hides every status panel and the explanation, then asks for page pageNumber of size pageSize
     * filtered by searchKeyword. Both callbacks call onRefreshComplete so the pull indicator stops
     * on every outcome.
     */
    private void requestRecords() {
        fail_nonet_ll.setVisibility(View.GONE);
        fail_listnodate_ll.setVisibility(View.GONE);
        tv_operation_explain.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        params.put("commonParam", searchKeyword);
        new ApiClient(this).send(3, ApiCommand.OPERATIONSEARCH.getCode(), null, params, new ResponseCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object data) {
                listView.onRefreshComplete();
                listView.setVisibility(View.VISIBLE);
                CResponseBody responseBody = (CResponseBody) data;
                // Only the C1000 code counts as success, and any other code goes to onFailure with
                // the server's prompt.
                if (responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                    List lst = responseBody.getLst();
                    // Page one means a fresh search, so old rows are dropped, and later pages
                    // append.
                    if (pageNumber == 1) {
                        records.clear();
                    }
                    if (lst != null && lst.size() > 0) {
                        CallUtils.hideKeyboard(getContext(), et_search_manual);
                        Map<String, Object> extMap = responseBody.getExtMap();
                        // totalCount must be present in extMap as a Double, or the cast or
                        // unboxing throws.
                        double total = (Double) extMap.get("totalCount");
                        double numberPage = total / pageSize;
                        // Ceiling of total / pageSize. Example: 45 records at 20 per page gives
                        // 2.25, so pageCount is 3, while 40 records gives exactly 2.
                        pageCount = numberPage > (int) numberPage ? (int) numberPage + 1 : (int) numberPage;
                        records.addAll(lst);
                        adapter.notifyDataSetChanged();
                        updateHeaderCount((int) total);
                        // Advanced only after a non-empty page, so after an empty or failed load
                        // the next request asks for the same page again.
                        pageNumber++;
                    } else {
                        // An empty page goes through the failure path with no message, which hides
                        // the list that was just made visible.
                        onFailure(null, responseBody.getCode(), null);
                    }
                } else {
                    onFailure(null, responseBody.getCode(), responseBody.getPrompt());
                }
                netError = false;
            }

            @Override
            public void onFailure(Throwable e, int errorNo, String strMsg) {
                listView.onRefreshComplete();
                presenter.showError(errorNo, strMsg);
                // Error numbers below 1000 show the no-network panel and all others show the
                // no-data panel. Both branches hide the list, and either panel can be tapped to
                // retry through fail.
                if (errorNo < 1000) {
                    netError = true;
                    fail_nonet_ll.setVisibility(View.VISIBLE);
                    fail_listnodate_ll.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);

                } else {
                    fail_nonet_ll.setVisibility(View.GONE);
                    fail_listnodate_ll.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to page one makes onSuccess clear the old rows before adding new ones.
        pageNumber = 1;
        requestRecords();
        // The pull header's last-updated label is stamped with the current time in MM-dd HH:mm
        // form when the request is issued.
        listView.getLoadingLayoutProxy(true, false)
                .setLastUpdatedLabel("上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
    }

    @Override
    public void onLoadMore() {
        // Example: with pageCount 3, loading page 3 leaves pageNumber at 4. This branch then stops
        // the footer and shows the no-more-data toast instead of requesting.
        if (pageNumber <= pageCount) {
            requestRecords();
        } else {
            listView.onRefreshComplete();
            CommonUtils.showToast(this, "没有更多数据");
        }
    }

    @SuppressLint("InflateParams")
    private void updateHeaderCount(int count) {
        // The header is inflated and added only on the first non-empty page, and later calls only
        // rewrite the count. Passing false as the selectable flag keeps taps on it from acting as
        // list item clicks.
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.include_header_layout, null);
            headerHolder = new HeaderViewHolder(headerView);
            headerHolder.rl_header_normal.setVisibility(View.VISIBLE);
            listView.getRefreshableView().addHeaderView(headerView, null, false);
        }
        if (headerHolder.tv_header_count != null && headerView != null) {
            headerHolder.tv_header_count.setText("" + count);
        }
    }

    /**
     * Holds the header's count text and container. Its fields are filled by ButterKnife.bind in
     * the constructor.
     */
    class HeaderViewHolder {
        @BindView(R.id.tv_header_count)
        TextView tv_header_count;
        @BindView(R.id.rl_header_normal)
        RelativeLayout rl_header_normal;

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same page name, so StatService can pair
        // them.
        StatService.onPageStart(this, "操作记录查询");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "操作记录查询");
    }
}
