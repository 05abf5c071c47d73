/*
 * Shows today's electronic waybill usage per courier in a pull-to-refresh list, with totals for
 * today's count and remaining balance, and filters the loaded rows by a search box. initData sets
 * the layout, binds the views and sends the first request. The request callback appends each
 * page's rows to resps, then either hands resps to the adapter directly or, when search text is
 * present, rebuilds filteredResps through filterList. The request callback and the text watcher
 * share resps, filteredResps and searchText, and the adapter is switched between the two lists. On
 * failure the callback toggles the no-network, no-data and list panels, but only for the first
 * page.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.resp.ExpressNoStatResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.ElectricSituationAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElecticSituationActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener {
  private LinearLayout countHaveLayout;
  private LinearLayout countUseLayout;
  private LinearLayout displayLayout;
  private LinearLayout failNoNetLayout, failNoDataLayout, titleLayout;
  private RelativeLayout headerLayout;
  private TextView countHaveTv;
  private TextView countNumTv;
  private TextView headerCountTv;
  private TextView titleCenterTv, titleRightTv;
  private EditText searchEditText;// 搜索
  private String searchText;// 搜索文字
  private XPullToRefreshListView listView;// 列表
  private ElectricSituationAdapter adapter;
  
  private int pageSize = 20;// 每页条数
  private int pageNo = 1;// 页码
  private int totalPages;// 总页数
  /**
   * Holds every row received across pages; it is emptied only when a response arrives while pageNo
   * is 1.
   */
  private List<ExpressNoStatResp> resps = new ArrayList<ExpressNoStatResp>();// 全部
  /**
   * Rebuilt from empty on every filterList call; while search text is present the adapter shows
   * this list instead of resps.
   */
  private List<ExpressNoStatResp> filteredResps = new ArrayList<ExpressNoStatResp>();// 过滤
  private LoadingDialog loadingDialog;
  
  @Override  
  protected void initViews() {
    loadingDialog = LoadingDialog.getInstance(this, false);
  }

  @Override
  protected void initData() {
    // The layout must be set before bindContentViews looks views up, or findViewById finds nothing.
    setContentView(R.layout.activity_electric_situation);
    
    bindContentViews();
    loadData();
  }
  private void bindContentViews() {
    titleCenterTv = (TextView) this.findViewById(R.id.title_center_tv);
    titleCenterTv.setText("今日电子面单使用概况");
    titleRightTv = (TextView) this.findViewById(R.id.title_right_tv);
    titleRightTv.setText("历史");
    titleRightTv.setVisibility(View.VISIBLE);
    failNoNetLayout = (LinearLayout) this.findViewById(R.id.fail_nonet_ll);
    failNoDataLayout = (LinearLayout) this.findViewById(R.id.fail_listnodate_ll);
    displayLayout = (LinearLayout) this.findViewById(R.id.electric_display_ll);
    
    searchEditText = (EditText) this.findViewById(R.id.search_electric_et);
    countHaveTv = (TextView) this.findViewById(R.id.electric_count_have_tv);
    countNumTv = (TextView) this.findViewById(R.id.electric_count_num_tv);
    countHaveLayout = (LinearLayout) this.findViewById(R.id.electric_count_have_ll);
    countHaveLayout.setVisibility(View.VISIBLE);// 配额数量
    countUseLayout = (LinearLayout) this.findViewById(R.id.electric_count_use_ll);
    countUseLayout.setVisibility(View.VISIBLE);// 今日数量
    titleLayout = (LinearLayout) this.findViewById(R.id.electric_title_ll);
    headerLayout = (RelativeLayout) this.findViewById(R.id.electric_header_rl);
    headerCountTv = (TextView) this.findViewById(R.id.electric_header_count_tv);
    listView = (XPullToRefreshListView) this.findViewById(R.id.electric_list);
    // With the listener set below, a pull-down reaches onRefresh and a pull-up reaches onLoadMore.
    listView.setMode(PullMode.Mode.BOTH);
    listView.updateLabels();
    // 监听下拉
    listView.setLoadDataListener(this);
    // The adapter starts on resps, the same list the request callback fills, so
    // notifyDataSetChanged alone shows appended rows.
    adapter = new ElectricSituationAdapter(this, resps, true);
    listView.setAdapter(adapter);
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    
    // fail_nonet_ll
    failNoNetLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadingDialog.show();
        requestData();
      }
    });
    // fail_listnodate_ll
    failNoDataLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadingDialog.show();
        requestData();
      }
    });
    
    // 历史记录
    titleRightTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(ElecticSituationActivity.this, ElecticSituationHistoryActivity.class);
          ElecticSituationActivity.this.startActivity(intent);
      }
    });
    
    // 搜索文字监听
    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override
      public void afterTextChanged(Editable s) {
        // Every edit re-runs filterList, including clearing the box, which restores all rows and
        // the summary header.
        searchText = s.toString();
        filterList();
      }
    });
  }
  
  private void loadData(){
    loadingDialog.show();
    requestData();
  }

  // 获取电子面单
  private void requestData() {
    failNoNetLayout.setVisibility(View.GONE);
    failNoDataLayout.setVisibility(View.GONE);
    Map<String, String> par = new HashMap<String, String>();
    par.put("pageNo", pageNo + "");
    par.put("pageSize", pageSize + "");
    new ApiClient(this).send(1, ApiConfig.ApiCommand.TODAYELECTRIC.getCode(), null, null, new ResponseCallback() {
      @Override
      public void onSuccess(Object object) {
        listView.onRefreshComplete();
        final CResponseBody public_resp = (CResponseBody) object;
        // Clearing here, inside the callback rather than before sending, keeps the old rows on
        // screen until the new page arrives; later pages append instead.
        if (pageNo == 1) {
          resps.clear();
        }
        if (public_resp.getCode().equals(CodeEnum.C1000.getCode())) {
          List<ExpressNoStatResp> resp = public_resp.getLst();
          if (resp != null && resp.size() > 0) {
            displayLayout.setVisibility(View.VISIBLE);
            // The header count is the size of this response only, not of everything accumulated in
            // resps.
            headerCountTv.setText(resp.size() + "");
            resps.addAll(resp);
            // With search text present, filterList rebuilds the filtered list so that newly
            // arrived rows that match the text also appear.
            if(CommonUtils.isEmpty(searchText)) {
            adapter.setResps(resps);
            adapter.notifyDataSetChanged();
            } else filterList();
            // Totals come from this page only: two rows with today counts 3 and 5 and balances 100
            // and 40 show 8 and 140.
            updateSummary(resp);
          }
        }
        // A non-success code or an empty first page leaves resps empty, so the server's code and
        // prompt are routed through onFailure to pick a panel.
        if (resps.size() <= 0) {
          onFailure(null, public_resp.getCode().intValue(), public_resp.getPrompt());
        }
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
      }

      @Override
      public void onFailure(Throwable error, int errorNo, String strMsg) {
        listView.onRefreshComplete();
        presenter.showError(errorNo, strMsg);
        // Codes below 1000 show the no-network panel and any other code shows the no-data panel;
        // on later pages the panels are left alone so loaded rows stay visible.
        if (pageNo == 1 && errorNo < 1000) {
          failNoNetLayout.setVisibility(View.VISIBLE);
          failNoDataLayout.setVisibility(View.GONE);
          displayLayout.setVisibility(View.GONE);
        } else if (pageNo == 1) {
          failNoNetLayout.setVisibility(View.GONE);
          failNoDataLayout.setVisibility(View.VISIBLE);
          displayLayout.setVisibility(View.GONE);
        }
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
      }
    });
  }
  
  /**
   * 电子面单今日数量和余额合计
   * 
   * @param resps
   */
  private void updateSummary(List<ExpressNoStatResp> resps) {
    int totalBalance = 0;
    int totalNo = 0;
    for (ExpressNoStatResp resp : resps) {
      totalNo += resp.getTodayMailNoNum();
      totalBalance += resp.getMailBalance();
    }
    countNumTv.setText(totalNo + "");
    countHaveTv.setText(totalBalance + "");

  }

  /**
   * 过滤列表
   */
  protected void filterList() {
    filteredResps.clear();
    
    if (!CommonUtils.isEmpty(searchText)) {
      // Digits-only text such as "0123" is matched as a substring of the job number, while text
      // like "Li" or "12a" is matched against the user name; rows with a null field never match.
      if(searchText.matches("^\\d*$")){
        // 工号筛选
        for (ExpressNoStatResp resp : resps) {
          if (resp.getJobNo() != null && resp.getJobNo().contains(searchText)) {
            filteredResps.add(resp);
          }
        }
      } else {
        // 姓名筛选
        for (ExpressNoStatResp resp : resps) {
          if (resp.getUserName() != null && resp.getUserName().contains(searchText)) {
            filteredResps.add(resp);
          }
        }
      }
      // 电子面单概况
      headerLayout.setVisibility(View.GONE);
    } else {
      // 当无搜索条件时显示电子面单概况
      headerLayout.setVisibility(View.VISIBLE);
      
      filteredResps.addAll(resps);
    }
    
    adapter.setResps(filteredResps);
    adapter.notifyDataSetChanged();
    
    // The column title row is hidden when nothing matches, leaving the list empty.
    if (filteredResps.size() > 0) {
      titleLayout.setVisibility(View.VISIBLE);
    } else {
      titleLayout.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // 百度
    StatService.onPageStart(this, "电子面单使用概况");
  }

  @Override
  protected void onPause() {
    super.onPause();
    // 百度
    StatService.onPageEnd(this, "电子面单使用概况");
  }

  @Override
  public void onRefresh() {
    // Resetting to the first page makes the response replace the rows instead of appending to
    // them.
    pageNo = 1;
    // 获取电子面单
    requestData();
    // The label is set right after sending, so it records when the refresh started, not when data
    // came back.
    listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
  }

  @Override
  public void onLoadMore() {
    // If pageNo exceeds totalPages, this stops the spinner and shows a toast; otherwise it sends
    // another request with the current pageNo.
    if (pageNo > totalPages) {
      listView.onRefreshComplete();
      CommonUtils.showToast(this, "没有更多数据");
    } else {
      requestData();
    }
  }

}
