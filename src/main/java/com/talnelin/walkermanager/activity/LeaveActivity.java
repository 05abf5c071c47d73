/*
 * Lists the couriers returned by the MYCOURIER request and lets the user release one after
 * confirming. loadCouriers fetches everything as a single page into courierList. filterCouriers
 * then copies either all of it, or only the entries matching searchKeyword, into filteredList,
 * which is what the adapter ends up showing. Tapping a row opens a full-screen confirm popup;
 * confirming calls resetCourier, which on success removes that courier from both lists and lowers
 * totalCount. Request failures swap the list for a no-network or no-data prompt, and tapping
 * either prompt reloads. onDestroy sets courierList to null, and the callbacks return early when
 * they see that.
 */
package com.talnelin.walkermanager.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.resp.CourierResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.DeleteCourierAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener {

    /**
     * Shown before each initial or retry load and dismissed in both load callbacks.
     */
    private LoadingDialog loadingDialog;
    /**
     * 无网络状态提示框
     */
    private LinearLayout noNetLayout;
    /**
     * 无数据提示框
     */
    private LinearLayout noDataLayout;
    /**
     * 搜索框
     */
    private EditText searchEdit;
    /**
     * 搜索框头部
     */
    private LinearLayout headerLayout;
    /**
     * 总计文字
     */
    private TextView totalText;
    /**
     * 主体显示框
     */
    private LinearLayout showLayout;
    /**
     * 列表
     */
    private XPullToRefreshListView listView;
    /**
     * 是否有网络错误
     */
    private boolean hasNetError;
    /**
     * 总页数
     */
    private int totalPages;
    /**
     * 总数
     */
    private int totalCount;
    /**
     * 搜索关键字
     */
    private String searchKeyword;

    /**
     * Full list as loaded from the server. filteredList is the subset shown while searching, so
     * removals must touch both lists.
     */
    private List<CourierResp> courierList = new ArrayList<CourierResp>();
    private List<CourierResp> filteredList = new ArrayList<CourierResp>();
    /**
     * Built on courierList, but filterCouriers later points it at filteredList through
     * setCouriers.
     */
    private DeleteCourierAdapter adapter;
    /**
     * 解除确认弹出框
     */
    private PopupWindow confirmPopup;

    @Override
    protected void initViews() {
        loadingDialog = LoadingDialog.getInstance(this, false);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_leave);
        ((TextView) findViewById(R.id.title_center_tv)).setText(R.string.text_leave);
        noNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
        noDataLayout = (LinearLayout) findViewById(R.id.fail_listnodate_ll);
        ((TextView) findViewById(R.id.include_prompt_content)).setText("没有相关的数据");
        searchEdit = (EditText) findViewById(R.id.search_leave_et);
        headerLayout = (LinearLayout) findViewById(R.id.leave_header_ll);
        totalText = (TextView) findViewById(R.id.leave_tv_total);
        showLayout = (LinearLayout) findViewById(R.id.leave_show_ll);
        listView = (XPullToRefreshListView) findViewById(R.id.chooseListView);
        listView.setMode(PullMode.Mode.DISABLED);
        listView.updateLabels();
        listView.setLoadDataListener(this);
        adapter = new DeleteCourierAdapter(this, courierList);
        listView.setAdapter(adapter);
        loadingDialog.show();
        loadCouriers();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Both prompts act as retry buttons; loadCouriers hides them again before sending.
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                loadCouriers();
            }
        });
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                loadCouriers();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the search keyboard before the confirm popup opens.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                // List positions are one higher than data indices, so position 1 is index 0. With
                // no keyword the full list is read, otherwise the filtered one, matching what the
                // adapter shows.
                final CourierResp courier = CommonUtils.isEmpty(searchKeyword)
                        ? courierList.get(position - 1) : filteredList.get(position - 1);
                showConfirmPopup(courier);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns the filter over the whole courierList; clearing the text
                // restores the full list.
                searchKeyword = s.toString();
                filterCouriers();
            }
        });
    }

    /**
     * 对快递员搜索列表进行过滤
     */
    protected void filterCouriers() {
        // The list is rebuilt from scratch on every call. A keyword made only of digits, such as
        // "102", is matched as a substring of job numbers. Anything else, such as "Li", is matched
        // against names, skipping couriers that have none.
        filteredList.clear();

        if (!CommonUtils.isEmpty(searchKeyword)) {
            if (searchKeyword.matches("^\\d*$")) {
                for(CourierResp c : courierList) {
                    if (c.getJobNo().contains(searchKeyword)) {
                        filteredList.add(c);
                    }
                }
            } else {
                for(CourierResp c : courierList) {
                    if (c.getName() != null && c.getName().contains(searchKeyword)) {
                        filteredList.add(c);
                    }
                }
            }

            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            // With no keyword, filteredList becomes a copy of every courier, so the adapter always
            // reads filteredList after this call.
            filteredList.addAll(courierList);
        }

        adapter.setCouriers(filteredList);
        adapter.notifyDataSetChanged();
    }

    protected void showConfirmPopup(final CourierResp courier) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The popup text is the job number, two tabs, then the name, or "无" when the name is
        // empty.
        View view = inflater.inflate(R.layout.pop_leave_confirm, null);
        ((TextView) view.findViewById(R.id.pop_tv_courier)).setText(
                courier.getJobNo() + "\t\t" + (CommonUtils.isEmpty(courier.getName()) ? "无" : courier.getName()));
        view.findViewById(R.id.btn2_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmPopup is nulled after dismissal so that onDestroy does not dismiss it a
                // second time.
                if (confirmPopup != null) {
                    confirmPopup.dismiss();
                    confirmPopup = null;
                }
                resetCourier(courier);

            }
        });
        view.findViewById(R.id.btn1_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmPopup != null) {
                    confirmPopup.dismiss();
                    confirmPopup = null;
                }
            }
        });
        // Full-screen, focusable popup. The transparent background drawable lets an outside touch
        // or Back close it on older platform versions, which need a background for that.
        confirmPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        confirmPopup.setFocusable(true);
        confirmPopup.setOutsideTouchable(true);
        confirmPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        confirmPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    protected void resetCourier(final CourierResp courier) {
        Map<String, String> params = new HashMap<String, String>();
        // The courier is identified to the server only by its job number.
        params.put("commonParam", courier.getJobNo());
        new ApiClient(this).send(3,
                ApiConfig.ApiCommand.RESETCOURIER.getCode(), null, params, new ResponseCallback() {

                    @Override
                    public void onSuccess(Object retValue) {
                        // Responses that arrive after onDestroy find courierList null and are
                        // dropped.
                        if (courierList == null) {
                            return;
                        }
                        CResponseBody resp = (CResponseBody) retValue;
                        if (CodeEnum.C1000.getCode().equals(resp.getCode())) {
                            // The courier is removed from both lists, so the row disappears
                            // whether or not a search is active. totalCount is kept in step, so 12
                            // becomes 11, for example.
                            courierList.remove(courier);
                            filteredList.remove(courier);
                            adapter.notifyDataSetChanged();
                            totalCount--;
                            totalText.setText("" + totalCount);

                            CommonUtils.showToast(getApplicationContext(), "解除成功", Toast.LENGTH_SHORT);
                        } else {
                            // Any other code is shown through the same error path as a transport
                            // failure.
                            this.onFailure(null, resp.getCode(), resp.getPrompt());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        presenter.showError(errorNo, strMsg);
                    }
                });
    }

    /**
     * A pageSize of Integer.MAX_VALUE asks the server for all couriers in one page.
     */
    private int pageSize = Integer.MAX_VALUE;
    private int pageNo = 1;

    private void loadCouriers() {
        // Both prompts are hidden up front so a retry starts from a clean screen; onFailure shows
        // one again if needed.
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "" + pageSize);
        new ApiClient(this).send(1, ApiConfig.ApiCommand.MYCOURIER.getCode(),
                null, params, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object retValue) {
                        if (courierList == null) {
                            return;
                        }
                        listView.onRefreshComplete();
                        listView.setVisibility(View.VISIBLE);

                        CResponseBody resp = (CResponseBody)retValue;
                        List list = resp.getLst();
                        // On the first page the old list is cleared before appending, so a refresh
                        // replaces entries rather than duplicating them.
                        if (LeaveActivity.this.pageNo == 1) {
                            courierList.clear();
                        }
                        if (CodeEnum.C1000.getCode().equals(resp.getCode())
                                && list != null && list.size() > 0) {
                            showLayout.setVisibility(View.VISIBLE);
                            // totalCount arrives as a Double in extMap. totalPages rounds count /
                            // pageSize up: 45 with a page size of 20 gives 2.25, so 3 pages. With
                            // the Integer.MAX_VALUE size used here, any count from 1 upward gives
                            // 1.
                            Double count = (Double)resp.getExtMap().get("totalCount");
                            int number = (int)(count / pageSize);
                            totalPages = count / pageSize > number ? number + 1 : number;
                            totalCount = count.intValue();
                            totalText.setText(""+totalCount);
                            courierList.addAll(list);
                            filterCouriers();
                        }

                        // An empty result, whether from an error code or an empty list, goes
                        // through this callback's own onFailure with the server's code and prompt.
                        if (courierList.size() <= 0) {
                            this.onFailure(null, resp.getCode(), resp.getPrompt());
                        }

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        hasNetError = false;
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        listView.onRefreshComplete();
                        showLayout.setVisibility(View.GONE);

                        if (pageNo == 1) {
                            // Prompts change only for page 1. Error numbers below 1000 are treated
                            // as network failures and show the no-network prompt; 1000 and above
                            // show the no-data prompt.
                            if (errorNo < 1000) {
                                hasNetError = true;
                                noNetLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                            } else {
                                noNetLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }

                        }

                        presenter.showError(errorNo, strMsg);

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });

    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the success path clear the list before refilling it. The label
        // shows the current time as month-day hour:minute.
        this.pageNo = 1;
        loadCouriers();
        listView.getLoadingLayoutProxy(true, false)
                .setLastUpdatedLabel("上次更新时间："
                        + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
    }

    @Override
    public void onLoadMore() {
        // Reloads while pageNo is within totalPages; otherwise it only ends the refresh indicator
        // and shows a no-more-data toast.
        if (pageNo <= totalPages) {
            loadCouriers();
        } else {
            listView.onRefreshComplete();
            CommonUtils.showToast(this, "没有更多数据");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        StatService.onPageStart(LeaveActivity.this, "快递员选择");
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(LeaveActivity.this, "快递员选择");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing the popup here keeps it from outliving the activity window.
        if (confirmPopup != null) {
            confirmPopup.dismiss();
            confirmPopup = null;
        }

        // Setting courierList to null is the signal both request callbacks check before touching
        // views.
        if (courierList != null) {
            courierList.clear();
            courierList = null;
        }
    }
}
