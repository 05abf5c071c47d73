/*
 * Shows historical appointment-delivery statistics for one organisation over a date range: a
 * summary header plus a per-row list. The intent values read in initViews (layer, orgCode, isOnce,
 * dates) must be set before initData builds the adapter and views and starts the first load.
 * loadStatistics sends one request whose query type comes from resolveQueryType, which combines
 * the user's role with layer. Its callback fills the shared detailList and header, or shows the
 * no-network or no-data layout. Pull-to-refresh and the date-picker result reset pageNo and
 * reload, while tapping the title opens a popup that leads to the appointment list.
 */
package com.talnelin.walkermanager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.ManageDetailReq;
import com.cyrafen.sdk.manage.resp.AppointReportDetailResp;
import com.cyrafen.sdk.manage.resp.AppointReportResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DensityUtils;
import com.frame.walker.gridview.NoScrollListView;
import com.frame.walker.log.Logger;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.PopChooseAdapter;
import com.talnelin.walkermanager.activity.adapter.TodayAppointAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.AppUtils;
import com.talnelin.walkermanager.util.DateUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointmentStatisticHistoryActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener{
  private XPullToRefreshListView listView;
  private LinearLayout noNetLayout,noDataLayout,searchLayout,bottomBarLayout;
  private TextView titleView;
  private ImageButton rightButton;
  /**
   * Stays -1 unless passed in; updateTitle only acts on 0 or 1, and the value is forwarded
   * unchanged to the appointment list.
   */
  private int isOnce = -1;
  private LoadingDialog loadingDialog;
  private TextView appointCountView,rateView,signCountView,cancelCountView,unappointCountView,totalCountView;
  private View headerView;
  /**
   * Drill-down depth relative to the logged-in role; 0 means the user's own organisation, so
   * initViews replaces any passed orgCode with the data manager's.
   */
  private int layer;
  /**
   * resolvedOrgCode is taken from the last report and, when non-empty, is used instead of orgCode
   * when opening the appointment list.
   */
  private String orgCode,resolvedOrgCode,beginTime,endTime;
  private List<AppointReportDetailResp> detailList=new ArrayList<AppointReportDetailResp>();
  private TodayAppointAdapter adapter;
  /**
   * Integer.MAX_VALUE makes one request return every row, so totalPages comes out as 1 whenever
   * rows exist and load-more then only shows the no-more-data toast.
   */
  private int pageSize = Integer.MAX_VALUE;
  private int pageNo = 1;
  /**
   * Rounded up from the server's totalCount divided by pageSize, and recomputed only when a page
   * actually returns rows.
   */
  private int totalPages;
  private PopupWindow popupWindow;
  private String[] popupItems = new String[] { "查看预约派送件" };
  private PopChooseAdapter popupAdapter;
  private AppointReportResp report;
  private TextView beginMonthView,endMonthView,totalLabelView;
  /**
   * Set when the first page fails with a status below 1000; while set, tapping the title shows a
   * toast instead of the popup.
   */
  private boolean hasError;
  
  @Override
  protected void initViews() {
    loadingDialog = LoadingDialog.getInstance(this,false);
    layer = getIntent().getIntExtra("layer", 0);
    orgCode = getIntent().getStringExtra("orgCode");
    isOnce = getIntent().getIntExtra("isOnce", -1);
    beginTime = getIntent().getStringExtra("beginTime");
    endTime = getIntent().getStringExtra("endTime");
    // Both dates must be in yyyy-MM-dd form, because formatShortDate splits them on dashes; with
    // none passed, the range is 60 days ago through yesterday.
    if(CommonUtils.isEmpty(beginTime) || CommonUtils.isEmpty(endTime)){
      // 未传入时间时默认查询最近60天到昨天
      Calendar beginCal = Calendar.getInstance();
      beginCal.add(Calendar.DAY_OF_YEAR, -60);
      beginTime = DateUtils.formatDate(beginCal.getTime(), "yyyy-MM-dd");
      Calendar endCal =  Calendar.getInstance();
      endCal.add(Calendar.DAY_OF_YEAR, -1);
      endTime = DateUtils.formatDate(endCal.getTime(), "yyyy-MM-dd"); 
      Logger.info("beginTime--"+beginTime +"endTime--" + endTime);
    }
    if (layer == 0) {
      orgCode = FApplication.getInstance().dataManager.getOrgCode();
    }
  }
  
  @Override
  protected void initData() {
    setContentView(R.layout.activity_today_appoint_statistic);
    noNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
    noDataLayout = (LinearLayout) findViewById(R.id.fail_listnodate_ll);
    titleView = (TextView) findViewById(R.id.title_center_tv);
    rightButton = (ImageButton) findViewById(R.id.title_right_ib);
    
    listView = (XPullToRefreshListView) findViewById(R.id.todaySituation_list);
    // Only pulling from the list end is enabled; a fresh reload goes through onRefresh when the
    // date range changes.
    listView.setMode(PullMode.Mode.PULL_FROM_END);
    listView.updateLabels();
    listView.setLoadDataListener(this);
    // The adapter holds the same detailList instance that loadStatistics clears and appends to, so
    // notifyDataSetChanged is enough to redraw it.
    adapter = new TodayAppointAdapter(this, detailList,layer,orgCode);
    adapter.setDateRange(beginTime, endTime);
    listView.setAdapter(adapter);
    searchLayout = (LinearLayout) findViewById(R.id.todaySituation_search_ll);
    bottomBarLayout = (LinearLayout)findViewById(R.id.appoint_bottombar_ll);
    bottomBarLayout.setVisibility(View.VISIBLE);
    beginMonthView = (TextView) findViewById(R.id.electric_bottomMonth_begin_tv);
    // Guarded because formatShortDate would fail on a null or empty string.
    if (!CommonUtils.isEmpty(beginTime)) {
      beginMonthView.setText(formatShortDate(beginTime));
    }
    endMonthView = (TextView) findViewById(R.id.electric_bottomMonth_end_tv);
    if (!CommonUtils.isEmpty(endTime)) {
      endMonthView.setText(formatShortDate(endTime));
    }
    updateTitle();
    loadingDialog.show();
    loadStatistics();
  }
  
  /**
   * 根据身份层级设置标题
   */
  private void updateTitle() {
    // For layer 0 the title prefix is the org code from the data manager, while deeper layers use
    // the orgCode passed in.
    String roleCode = FApplication.getInstance().dataManager.getRole();
    String orgName = FApplication.getInstance().dataManager.getOrgCode();
    if (Enumerate.ManagerRole.provinceCode.getCode().toString().equals(roleCode)) {
      if (layer == 0) {
        titleView.setText(orgName + "省区战绩");
      } else if (layer == 1) {
        titleView.setText(orgCode + "分公司战绩");
      } else if (layer == 2) {
        // At layer 2 with isOnce neither 0 nor 1, no title is set.
        if (isOnce == 0) {
          titleView.setText(orgCode + "分部战绩");
        } else if (isOnce == 1) {
          titleView.setText(orgCode + "直属网点战绩");
        }
      }
    } else if (Enumerate.ManagerRole.companyCode.getCode().toString().equals(roleCode)) {
      if (layer == 0) {
        titleView.setText(orgName + "分公司战绩");
      } else if (layer == 1) {
        if (isOnce == 0) {
          titleView.setText(orgCode + "分部战绩");
        } else if (isOnce == 1) {
          titleView.setText(orgCode + "直属网点战绩");
        }
      }
    } else if (Enumerate.ManagerRole.branchCode.getCode().toString().equals(roleCode)) {
      titleView.setText(orgName + "分部战绩");
    }
    // The dropdown arrow marks a clickable title only when the query targets a company or branch,
    // e.g. a province user at layer 1 resolves to companyCode.
    if(resolveQueryType(layer) == Enumerate.ManagerRole.companyCode.getCode().byteValue() || resolveQueryType(layer) == Enumerate.ManagerRole.branchCode.getCode().byteValue()){
      titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_select_arrow, 0);
      titleView.setCompoundDrawablePadding(DensityUtils.dip2px(AppointmentStatisticHistoryActivity.this, 5.0F));
    }
  }
  
  @Override
  protected void initListeners() {
    super.initListeners();
    titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (hasError) {
          CommonUtils.showToast(AppointmentStatisticHistoryActivity.this, CodeEnum.C1069.getDesc());
        } else {
          showChoicePopup(popupItems);
        }
      }
    });
    
    noNetLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadingDialog.show();
        loadStatistics();
      }
    });
    
    noDataLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadingDialog.show();
        loadStatistics(); 
      }
    });
    
    searchLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(AppointmentStatisticHistoryActivity.this,AppointSearchCodeActivity.class);
        // detailList is an ArrayList, so it can be sent as a Serializable extra; the search screen
        // gets the rows loaded so far.
        intent.putExtra("data", (Serializable)detailList);
        intent.putExtra("layer", layer);
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("endTime", endTime);
        startActivity(intent);
      }
    });
    
    bottomBarLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(AppointmentStatisticHistoryActivity.this, DateChoiceActivity.class);
        intent.putExtra("beginTime",beginTime);
        intent.putExtra("endTime",endTime);
        intent.putExtra("DataCode", 2);
        // Request code 50 pairs with result code 51 in onActivityResult; DataCode 2 is passed
        // through to the picker as is.
        startActivityForResult(intent, 50);
      }
    });
  }
 
  // 弹出popup窗口
  protected void showChoicePopup(final String[] str) {
    View container = View.inflate(this, R.layout.pop_todaysituationchoice,null);
    NoScrollListView listView = (NoScrollListView) container.findViewById(R.id.popchoice_lv);
    
    // The adapter is built once from the first items given and reused on later calls, while the
    // click handler still reads labels from the current str.
    if (popupAdapter == null) {
      popupAdapter = new PopChooseAdapter(this, str,false);
    }
    listView.setAdapter(popupAdapter);
    
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        popupWindow.dismiss();
        onChoiceSelected(str[position]);
      }
    });
    
    // Any earlier popup is dismissed before a new one replaces it, so only one is ever shown.
    if (popupWindow != null) {
      popupWindow.dismiss();
      popupWindow = null;
    }
    
    popupWindow = new PopupWindow(container, DensityUtils.dip2px(this, 160.0F), LayoutParams.WRAP_CONTENT);
    popupWindow.setFocusable(true); // 设置窗口可获得焦点
    popupWindow.setOutsideTouchable(true); // 点击外部可消失
    // A background drawable is set alongside outside-touchable so that touches outside the popup
    // can dismiss it.
    ColorDrawable dw = new ColorDrawable(0x00000000);
    popupWindow.setBackgroundDrawable(dw); // 设置窗口背景透明
    popupWindow.showAsDropDown(rightButton, 0, DensityUtils.dip2px(this, 10.0F));
  }
  
  protected void onChoiceSelected(String str) {
    // Actions are matched by label text, so this string must stay identical to the entry in
    // popupItems.
    if ("查看预约派送件".equals(str)) {
      openAppointList();
    }
  }
  
  /**
   * 跳转到预约件列表页面
   */
  private void openAppointList() {
    Intent intent = new Intent(this, AppointmentListActiity.class);
	  // Prefers the org code the server resolved in the last report, and falls back to the one
	  // this screen was opened with.
	  intent.putExtra("orgCode", CommonUtils.isEmpty(resolvedOrgCode) ? orgCode : resolvedOrgCode);
	  intent.putExtra("isOnce", isOnce);
	  intent.putExtra("layer", layer);
	  intent.putExtra("beginTime", beginTime);
    intent.putExtra("endTime", endTime);
    intent.putExtra("SkipAppointList", 1);
    startActivity(intent);
  }
  
  private void loadStatistics() {
    noNetLayout.setVisibility(View.GONE);
    noDataLayout.setVisibility(View.GONE);
    ManageDetailReq manageDetailReq = new ManageDetailReq();
    // The org filter is sent only for a non-zero query type with a known orgCode; the date range
    // is always sent.
    if (resolveQueryType(layer) != 0 && !CommonUtils.isEmpty(orgCode)) {
      manageDetailReq.setOrgCode(orgCode);
    }
    manageDetailReq.setQueryType(resolveQueryType(layer));
    manageDetailReq.setBeginTime(beginTime);
    manageDetailReq.setEndTime(endTime);
    Map<String, String> extMap = new HashMap<String, String>();
    // Paging travels as strings in the extension map rather than in the request body.
    extMap.put("pageNo", "" + pageNo);
    extMap.put("pageSize", "" + pageSize);
    new ApiClient(this).send(1, ApiConfig.ApiCommand.APPOINTSTATISTICHISTORY.getCode(), manageDetailReq,extMap,new ResponseCallback() {
  
      @Override
      public void onSuccess(Object result) {
        listView.onRefreshComplete();
        listView.setVisibility(View.VISIBLE);
        CResponseBody response = (CResponseBody) result;
        // The list is cleared on page 1 before the response code is checked, so a failed refresh
        // also empties it.
        if (pageNo == 1) {
          detailList.clear();
        }
        if (response.getCode().equals(CodeEnum.C1000.getCode())) {
          report = (AppointReportResp) response.getObj();
          // A success code with no report body is handled as a failure, and the return skips the
          // dismissal and hasError reset below because onFailure dismisses the dialog itself.
          if(report == null){
        	  onFailure(null, response.getCode().intValue(), response.getPrompt());
        	  return;
          }
          if (report != null && !CommonUtils.isEmpty(report.getOrgCode())) {
            resolvedOrgCode = report.getOrgCode();
          }
          List<AppointReportDetailResp> tempList = report.getDetailList();
          if (tempList != null && tempList.size() > 0) {
            // totalCount is expected to arrive as a Double; e.g. 250 / 100 = 2.5 becomes 3 pages,
            // while 250 / Integer.MAX_VALUE is tiny but non-zero and becomes 1.
            double pages = (Double) response.getExtMap().get("totalCount") / pageSize;
            totalPages = pages > (int) pages ? (int) pages + 1 : (int) pages;
            // The header totals describe the whole range, so they are filled only from the first
            // page.
            if (pageNo == 1) {
              fillHeader(report);
            }
            detailList.addAll(tempList);
            adapter.notifyDataSetChanged();
            // pageNo advances only when rows arrive, so an empty page leaves it pointing at the
            // same page.
            pageNo++;
          }
        }
        
        // A non-success code or an empty result with nothing loaded goes through onFailure, which
        // shows the no-data or no-network layout on page 1.
        if (detailList.size() <= 0) {
          onFailure(null, response.getCode().intValue(), response.getPrompt());
        }
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
        hasError = false;
      }
  
      @Override
      public void onFailure(Throwable error, int statusCode, String msg) {
        listView.onRefreshComplete();
        presenter.showError(statusCode, msg);
        // On page 1, statuses below 1000 are treated as transport errors and show the retry-able
        // no-network view, while higher codes show the no-data view. On later pages the list stays
        // visible as is.
        if (pageNo == 1 && statusCode < 1000) {
          hasError = true;
          noNetLayout.setVisibility(View.VISIBLE);
          noDataLayout.setVisibility(View.GONE);
          listView.setVisibility(View.GONE);
        } else if (pageNo == 1) {
          noNetLayout.setVisibility(View.GONE);
          noDataLayout.setVisibility(View.VISIBLE);
          listView.setVisibility(View.GONE);
        }
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
      }
    });
  }
  
  @SuppressLint("InflateParams")
  private void fillHeader(AppointReportResp r) {
    // The header is inflated and attached once; later calls only rewrite the counts. The assign
    // and unassign rows are hidden for the history view.
    if (headerView == null) {
      headerView = LayoutInflater.from(this).inflate(R.layout.header_statistic_appoint, null);
      headerView.findViewById(R.id.appoint_assign_rl).setVisibility(View.GONE);
      headerView.findViewById(R.id.appoint_unassign_rl).setVisibility(View.GONE);
      totalLabelView = (TextView)headerView.findViewById(R.id.tv_total);
      totalLabelView.setText("历史总共");
      totalCountView = (TextView) headerView.findViewById(R.id.totalCount_tv);
      signCountView = (TextView) headerView.findViewById(R.id.signCount_tv);
      appointCountView = (TextView) headerView.findViewById(R.id.appoint_tv);
      unappointCountView = (TextView) headerView.findViewById(R.id.unappoint_tv);
      rateView = (TextView) headerView.findViewById(R.id.rate_tv);
      cancelCountView = (TextView) headerView.findViewById(R.id.cancel_tv);
      // Passing false keeps the header row from being selectable as a list item.
      listView.getRefreshableView().addHeaderView(headerView,null,false);
    }
    
    if (totalCountView != null) {
      totalCountView.setText(""+ r.getTotalCount().intValue());
    }
    
    if (signCountView != null) {
      signCountView.setText("" + r.getSignCount().intValue());
    }
    
    if (appointCountView != null) {
      appointCountView.setText("" + r.getPerformanceCount().intValue());
    }
    
    if (unappointCountView != null) {
      unappointCountView.setText("" + r.getFailedPerformCount().intValue());
    }
    
    if (rateView != null) {
      if (rateView != null) {
        Double rateDouble = r.getExecutionRate();
        if(rateDouble != null){
          // The rate arrives as a fraction; e.g. 0.8765 × 100 = 87.65, which rounds half-up at one
          // decimal to 87.7 before AppUtils.formatNumber and the % sign are applied.
          BigDecimal rate = BigDecimal.valueOf(rateDouble).multiply(BigDecimal.valueOf(100));
          double value = rate.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
          rateView.setText(AppUtils.formatNumber(value) + "%");
        }else{
          rateView.setText("0%");
        }
      }
    }
    
    if (cancelCountView != null) {
      cancelCountView.setText("" + r.getCancelCount().intValue());
    }
  }
  
  @Override
  public void onRefresh() {
    // Resetting to page 1 makes loadStatistics clear the list and refill the header.
    pageNo = 1;
    loadStatistics();
    listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
        "上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
  }
  
  @Override
  public void onLoadMore() {
    // pageNo is advanced after each page that arrives, so it names the next page while pages remain.
    if (pageNo <= totalPages) {
      loadStatistics();
    } else {
      listView.onRefreshComplete();
      CommonUtils.showToast(AppointmentStatisticHistoryActivity.this, "没有更多数据");
    }
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    StatService.onPageStart(this, "历史预约件战绩");
    // The dialog instance is fetched again on each resume, so later show and dismiss calls use the
    // current one.
    loadingDialog = LoadingDialog.getInstance(this,false);
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    StatService.onPageEnd(this, "历史预约件战绩");
  }
  
  /**
   * Maps role and depth to the query type sent to the server; e.g. a company user at layer 1
   * queries branchCode, and anything deeper queries courier. An empty role counts as branchCode,
   * and a non-numeric role would make parseInt throw.
   */
  private byte resolveQueryType(int layer) {
    int branchCode = Enumerate.ManagerRole.branchCode.getCode().intValue();
    String role = FApplication.getInstance().dataManager.getRole();
    int roleCode = branchCode;
    if (!CommonUtils.isEmpty(role)) {
      roleCode = Integer.parseInt(role);
    }
    if (roleCode == Enumerate.ManagerRole.provinceCode.getCode().intValue()) {
      if (layer == 0) {
        return Enumerate.ManagerRole.provinceCode.getCode().byteValue();
      } else if (layer == 1) {
        return Enumerate.ManagerRole.companyCode.getCode().byteValue();
      } else if (layer == 2) {
        return Enumerate.ManagerRole.branchCode.getCode().byteValue();
      } else {
        return Enumerate.ManagerRole.courier.getCode().byteValue();
      }
    } else if (roleCode == Enumerate.ManagerRole.companyCode.getCode().intValue()) {
      if (layer == 0) {
        return Enumerate.ManagerRole.companyCode.getCode().byteValue();
      } else if (layer == 1) {
        return Enumerate.ManagerRole.branchCode.getCode().byteValue();
      } else {
        return Enumerate.ManagerRole.courier.getCode().byteValue();
      }
    } else if (roleCode == Enumerate.ManagerRole.branchCode.getCode().intValue()) {
      return Enumerate.ManagerRole.branchCode.getCode().byteValue();
    } else {
      return Enumerate.ManagerRole.courier.getCode().byteValue();
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a confirmed date choice (51 for request 50) reloads; any other result leaves the
    // current range.
    if (requestCode == 50 && resultCode == 51) {
      beginTime = data.getStringExtra("beginTime");
      endTime = data.getStringExtra("endTime");
      beginMonthView.setText(formatShortDate(beginTime));
      endMonthView.setText(formatShortDate(endTime));
      // The adapter gets the new range before the reload so that rows opened from it use the same
      // dates.
      adapter.setDateRange(beginTime, endTime);
      loadingDialog.show();
      // onRefresh resets pageNo to 1, so the new range replaces the old rows instead of appending
      // to them.
      onRefresh();
    }
  }
  
  /**
   * 格式化到日
   * @param dateStr
   * @return
   */
  private String formatShortDate(String dateStr){
    // pos is the first dash (index 4 for yyyy-MM-dd), so month is the two characters after it and
    // day is the two after the second dash, keeping leading zeros, e.g. "07" and "09" give 07月09日.
    int pos = dateStr.indexOf("-");
    String month = dateStr.substring(pos + 1,pos +3) + "月";
    String day = dateStr.substring(dateStr.indexOf("-",(pos+1))+1,dateStr.indexOf("-",(pos+1))+3)+"日";
    return month+day;
  }
}
