/*
 * Lets the user pick couriers from a server-fetched list and returns their job numbers to the
 * caller. initData builds the title bar, search box and list with a select-all header, then starts
 * loadCouriers. Each successful load fills couriers, applies any job numbers passed under
 * "couriers" as preselections, and reapplies select-all if it is active. Typing in the search box
 * narrows the adapter to matching couriers, and the confirm button reports the adapter's current
 * selection through setResult. The adapter, the couriers list and the allSelected flag are shared
 * by the load, filter and header handlers.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.resp.CourierResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.ChooseCourierAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCourierActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener {

    private TextView titleView;
    private ImageButton backButton;
    private TextView confirmView;
    private EditText searchEdit;
    private XPullToRefreshListView courierListView;
    private ChooseCourierAdapter courierAdapter;
    private LoadingDialog loadingDialog;
    private LinearLayout noNetLayout;
    private LinearLayout emptyLayout;
    private int totalPages;
    private boolean loadFailed;
    /**
     * The whole list is requested as a single page, so totalPages works out to 1 whenever any
     * courier is returned.
     */
    private int pageSize = Integer.MAX_VALUE;
    private int pageNo = 1;
    /**
     * The adapter is built on couriers; filtering swaps in filteredCouriers, and clearing the
     * query switches back.
     */
    private List<CourierResp> couriers = new ArrayList<CourierResp>();
    private List<CourierResp> filteredCouriers = new ArrayList<CourierResp>();
    /**
     * Collects the couriers matched from preselectedJobNos; nothing here clears it, so it keeps
     * earlier matches across loads.
     */
    private List<CourierResp> selectedCouriers = new ArrayList<CourierResp>();
    private boolean allSelected = false;
    /**
     * Job numbers handed over by the caller; preselectCouriers rewrites the entries in place.
     */
    private String[] preselectedJobNos;
    private View headerView;  // 列表上方的全选表头
    private TextView checkAllView;

    @Override
    protected void initViews() {
        loadingDialog = LoadingDialog.getInstance(this, false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // bundle is null when the activity starts without extras, which leaves
            // preselectedJobNos null; the success path checks for null before preselecting.
            preselectedJobNos = bundle.getStringArray("couriers");
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_choose_courier);

        titleView = (TextView) findViewById(R.id.title_center_tv);
        titleView.setText("快递员选择");
        backButton = (ImageButton) findViewById(R.id.title_left_ib);
        backButton.setVisibility(View.VISIBLE);
        confirmView = (TextView) findViewById(R.id.title_right_tv);
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setText("确定");
        searchEdit = (EditText) findViewById(R.id.search_courier_et);

        noNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
        emptyLayout = (LinearLayout) findViewById(R.id.fail_listnodate_ll);
        TextView promptView = (TextView) findViewById(R.id.include_prompt_content);
        promptView.setText("没有相关的数据");
        courierListView = (XPullToRefreshListView) findViewById(R.id.chooseListView);
        courierListView.setMode(PullMode.Mode.DISABLED);
        courierListView.enableLoadMore();
        courierListView.setLoadDataListener(this);
        courierAdapter = new ChooseCourierAdapter(this, couriers);
        courierListView.setAdapter(courierAdapter);
        initHeader();

        loadingDialog.show();
        // initHeader runs before the first load, so the select-all row is part of the list from
        // the start.
        loadCouriers();
    }

    /**
     * Normalises the passed job numbers, then marks matching couriers as selected and moves them
     * to the top of the list.
     */
    private void preselectCouriers() {
        for (int i = 0; i < preselectedJobNos.length; i++) {
            // The all-couriers label is blanked so it matches no job number instead of being
            // padded.
            if ("全部快递员".equals(preselectedJobNos[i])) {
                preselectedJobNos[i] = "";
            }
            
            String emptyStr = preselectedJobNos[i];
            // Non-empty numbers shorter than eight characters are left-padded with zeros, so
            // "4521" becomes "00004521". For longer numbers the padding is negative, the loop does
            // not run, and the number stays as it is.
            if (!CommonUtils.isEmpty(emptyStr) && emptyStr.length() != 8) {
                int padding = 8 - preselectedJobNos[i].length();
                for (int j = 0; j < padding; j++) {
                    emptyStr = "0" + emptyStr;
                }
                preselectedJobNos[i] = emptyStr;
            }
        }
        
        for (CourierResp courier : couriers) {
            // A job number listed twice adds the same courier twice, both to selectedCouriers and
            // to the adapter.
            for (String jobNo : preselectedJobNos) {
                if (courier.getJobNo().equals(jobNo)) {
                    selectedCouriers.add(courier);
                    courierAdapter.addSelected(courier);
                }
            }
        }
        // Removing the selected couriers and re-inserting them at index 0 moves them to the head
        // of the list, in the order they were matched.
        couriers.removeAll(selectedCouriers);
        couriers.addAll(0, selectedCouriers);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "快递员选择");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "快递员选择");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Both failure layouts act as retry buttons; the retry keeps the current pageNo.
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                loadCouriers();
            }
        });
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                loadCouriers();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ChooseCourierActivity.this, MessageSendActivity.class);
                // The selection comes from the adapter rather than from selectedCouriers, so it
                // reflects select-all and clear actions as well as preselection.
                List<CourierResp> selected = courierAdapter.getSelected();
                // Result 20 carries the job number list under "JobNo"; result 21 is returned with
                // no extras when nothing is selected.
                if (selected != null && selected.size() > 0) {
                    ArrayList<String> JobNos = new ArrayList<String>();
                    for (CourierResp courier : selected) {
                        JobNos.add(courier.getJobNo());
                    }
                    intent.putStringArrayListExtra("JobNo", JobNos);
                    // The flag is set when every loaded courier is in the selection.
                    if (selected.containsAll(couriers)) {
                        intent.putExtra("isSelectedAll", true);
                    }
                    setResult(20, intent);
                } else {
                    setResult(21, intent);
                }
                finish();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the list follows the text in the box straight away.
                filterCouriers(s.toString());
            }
        });
    }

    /**
     * Rebuilds filteredCouriers from the full couriers list on each call, so narrowing and
     * widening a query both start from the complete data.
     */
    protected void filterCouriers(String str) {
        filteredCouriers.clear();
        if (!CommonUtils.isEmpty(str)) {
            // 搜索时去掉全选表头
            courierListView.getRefreshableView().removeHeaderView(headerView);
            // A query made only of digits is matched as a substring of job numbers, so "452" finds
            // "00004521"; any other text is matched against names.
            if (str.matches("^\\d*$")) {
                for (CourierResp courier : couriers) {
                    if (courier.getJobNo().contains(str)) {
                        filteredCouriers.add(courier);
                    }
                }
            } else {
                for (CourierResp courier : couriers) {
                    if (courier.getName().contains(str)) {
                        filteredCouriers.add(courier);
                    }
                }
            }
            courierAdapter.setCouriers(filteredCouriers);
        } else {
            // 恢复全选表头
            if (courierListView.getRefreshableView().getHeaderViewsCount() <= 1) {
                courierListView.getRefreshableView().addHeaderView(headerView);
            }
            courierAdapter.setCouriers(couriers);
        }
        courierAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates the header only once, registers its label with the adapter and adds it as a
     * non-selectable row; the click listener is set again on each call.
     */
    private void initHeader() {
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.header_choose_courier_item, null);
            checkAllView = (TextView) headerView.findViewById(R.id.checkAll_tv);
            courierAdapter.setSelectAllView(checkAllView);
            courierListView.getRefreshableView().addHeaderView(headerView, null, false);
        }
        if (checkAllView != null) {
            checkAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle is driven by the label text, so the label and allSelected change
                    // together on each tap; text matching neither label does nothing.
                    String str = checkAllView.getText().toString().trim();
                    if ("全选".equals(str)) {
                        checkAllView.setText("取消全选");
                        courierAdapter.selectAll(couriers);
                        allSelected = true;
                    } else if ("取消全选".equals(str)) {
                        checkAllView.setText("全选");
                        courierAdapter.clearSelection();
                        allSelected = false;
                    }
                }
            });
        }
    }

    /**
     * Fetches one page for the current pageNo and pageSize; both failure layouts are hidden first
     * so that a retry starts from the list view.
     */
    private void loadCouriers() {
        noNetLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("pageNo", "" + pageNo);
        maps.put("pageSize", "" + pageSize);
        ApiClient apiClient = new ApiClient(this);
        apiClient.send(1, ApiConfig.ApiCommand.GETBRANCHWORKNUMBER.getCode(), null, maps,
                new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                courierListView.onRefreshComplete();
                courierListView.setVisibility(View.VISIBLE);
                CResponseBody result = (CResponseBody) obj;
                List list = result.getLst();
                // On the first page the old list is cleared, so a refresh replaces the data rather
                // than appending to it.
                if (pageNo == 1) {
                    couriers.clear();
                }
                if (result.getCode().equals(CodeEnum.C1000.getCode()) && list != null && list.size() > 0) {
                    Map extMaps = result.getExtMap();
                    // totalCount arrives as a Double in extMap, and the quotient is rounded up to
                    // get the page count. For example, 35 / 2147483647 is a tiny positive
                    // fraction, so totalPages becomes 1.
                    double pageRatio = (Double) extMaps.get("totalCount") / pageSize;
                    totalPages = pageRatio > (int) pageRatio ? (int) pageRatio + 1 : (int) pageRatio;
                    
                    couriers.addAll(list);
                    if (preselectedJobNos != null && preselectedJobNos.length > 0) {
                        preselectCouriers();
                    }
                    courierAdapter.notifyDataSetChanged();
                    // Advances past the page just added. After one full load pageNo is 2, which is
                    // above totalPages, so onLoadMore reports no more data.
                    pageNo++;
                    
                    // The header handler is reattached after each load, and refreshSelection
                    // extends an active select-all to the newly added couriers.
                    initHeader();
                    refreshSelection();
                }
                // If the list is still empty after the load, whether from a non-C1000 code or an
                // empty result, onFailure is called with the server's code and prompt.
                if (couriers.size() <= 0) {
                    onFailure(null, result.getCode(), result.getPrompt());
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadFailed = false;
            }

            @Override
            public void onFailure(Throwable t, int statusCode, String errMsg) {
                courierListView.onRefreshComplete();
                // Only a failure on the first page swaps the list for a failure layout; failures
                // on later pages keep what is already shown.
                if (pageNo == 1) {
                    // 网络连接失败状态码为小于1000的
                    if (statusCode < 1000) {
                        loadFailed = true;
                        noNetLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        noNetLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    courierListView.setVisibility(View.GONE);
                }
                presenter.showError(statusCode, errMsg);
                // Select-all is reapplied even after a failure, so the adapter stays in line with
                // allSelected.
                refreshSelection();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Has an effect only while select-all is active; it then reselects every courier in the
     * current list.
     */
    private void refreshSelection() {
        if (allSelected) {
            courierAdapter.selectAll(couriers);
            courierAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the success handler clear couriers before adding the fresh
        // result.
        pageNo = 1;
        loadCouriers();
    }

    @Override
    public void onLoadMore() {
        // pageNo already points past the last loaded page, so this compares the next page number
        // with totalPages.
        if (pageNo <= totalPages) {
            loadCouriers();
        } else {
            courierListView.onRefreshComplete();
            CommonUtils.showToast(this, "没有更多数据");
        }
    }
}
