/*
 * Shows one courier's electronic waybill orders in a pull-to-refresh list, either for today or for
 * a date range passed in the intent. initViews reads the intent extras: the today flag, the begin
 * and end date strings, and the courier's stat row. initData then sets the layout and binds the
 * views, and loadHeader fills the title and time label before sending the first request. The
 * request callback appends to orders, which is the adapter's own list. On failure, the no-network
 * or no-data panel is chosen only for page one. loadHeader and loadData both read resp and the
 * dates, so the extras must be read first.
 */
package com.talnelin.walkermanager.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.OrderReq;
import com.cyrafen.sdk.manage.resp.ExpressNoStatResp;
import com.cyrafen.sdk.manage.resp.OrderResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.ElectricDetailAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 电子面单统计详情
 * 
 */
public class ElecticSituationDetailActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener {
  private LinearLayout displayLayout;
  private LinearLayout failNoNetLayout, failNoDataLayout;
  private TextView titleCenterTv;
  private TextView timeTv;
  private XPullToRefreshListView listView;
  private ElectricDetailAdapter adapter;
  
  private int pageSize = 20;// 每页条数
  private int pageNo = 1;// 页码
  private int totalPages;// 总页数
  private String beginDate;
  private String endDate;
  private boolean isToday;
  private ExpressNoStatResp resp;
  
  private List<OrderResp> orders = new ArrayList<OrderResp>();// 全部
  private LoadingDialog loadingDialog;
  
  @Override
  protected void initViews() {
    loadingDialog = LoadingDialog.getInstance(this, false);
    // 获取传递过来的信息
    isToday = getIntent().getExtras().getBoolean("date", true);
    beginDate =  getIntent().getExtras().getString("begin");
    endDate =  getIntent().getExtras().getString("end");
    // This row supplies the name for the title and the job number sent with every request.
    resp = (ExpressNoStatResp) getIntent().getExtras().getSerializable("resp");
  }

  @Override
  protected void initData() {
    // The layout must be set before bindContentViews looks views up.
    setContentView(R.layout.activity_electric_detail);
    
    bindContentViews();
    loadHeader();
    
  }

  private void bindContentViews() {
    titleCenterTv = (TextView) this.findViewById(R.id.title_center_tv);
    timeTv = (TextView) this.findViewById(R.id.electric_time_tv);
    
    failNoNetLayout = (LinearLayout) this.findViewById(R.id.fail_nonet_ll);
    failNoDataLayout = (LinearLayout) this.findViewById(R.id.fail_listnodate_ll);
    displayLayout = (LinearLayout) this.findViewById(R.id.electric_detail_display_ll);
    

    listView = (XPullToRefreshListView) this.findViewById(R.id.electric_detail_list);
    listView.setMode(PullMode.Mode.BOTH);
    listView.updateLabels();
    // 监听下拉
    listView.setLoadDataListener(this);
    // The adapter is built over orders, so addAll followed by notifyDataSetChanged is enough to
    // show new rows.
    adapter = new ElectricDetailAdapter(this, orders, true);
    listView.setAdapter(adapter);
  }

  private void loadHeader() {
    if (isToday) {
      timeTv.setText("今日");
    } else {
      timeTv.setText(formatMonthDay(beginDate) + "- " + formatMonthDay(endDate));
    }
    // Falls back to a generic courier label when the row has no user name.
    titleCenterTv.setText((CommonUtils.isEmpty(resp.getUserName()) ? "快递员" : resp.getUserName()) + "电子面单使用详情");
    loadingDialog.show();
    loadData();
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    // fail_nonet_ll
    failNoNetLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadingDialog.show();
        loadData();
      }
    });
    // fail_listnodate_ll
    failNoDataLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadingDialog.show();
        loadData();
      }
    });

  }

  // 获取电子面单
  private void loadData() {
    failNoNetLayout.setVisibility(View.GONE);
    failNoDataLayout.setVisibility(View.GONE);
    
    final OrderReq req = new OrderReq();
    // A today request sends no begin or end time, only the job number.
    if (!isToday) {
      req.setBeginTime(DateUtils.parseDate(beginDate, "yyyy-MM-dd"));
      req.setEndTime(DateUtils.parseDate(endDate, "yyyy-MM-dd"));
    }
    req.setJobNo(resp.getJobNo());
    
    new ApiClient(this).send(1, ApiConfig.ApiCommand.DETAILELECTRIC.getCode(), req, null, new ResponseCallback() {
      @Override
      public void onSuccess(Object object) {
        listView.onRefreshComplete();
        // Inside the callback this local resp is the response body and hides the field holding the
        // courier row.
        final CResponseBody resp = (CResponseBody) object;
        if (pageNo == 1) {
          orders.clear();
        }
        if (resp.getCode().equals(CodeEnum.C1000.getCode())) {
          List<OrderResp> lists = resp.getLst();
          if (lists != null && lists.size() > 0) {
            displayLayout.setVisibility(View.VISIBLE);
            orders.addAll(lists);
            adapter.notifyDataSetChanged();
          }
        }
        // An empty first page or a non-success code leaves orders empty and is routed through
        // onFailure with the server's code and prompt.
        if (orders.size() <= 0) {
          onFailure(null, resp.getCode().intValue(), resp.getPrompt());
        }
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
      }

      @Override
      public void onFailure(Throwable error, int errorNo, String strMsg) {
        listView.onRefreshComplete();
        presenter.showError(errorNo, strMsg);
        // This uses the same rule as the list screen: codes below 1000 show the no-network panel.
        // INVISIBLE hides the list but keeps its space in the layout, unlike GONE.
        if (pageNo == 1 && errorNo < 1000) {
          failNoNetLayout.setVisibility(View.VISIBLE);
          failNoDataLayout.setVisibility(View.GONE);
          displayLayout.setVisibility(View.INVISIBLE);
        } else if (pageNo == 1) {
          failNoNetLayout.setVisibility(View.GONE);
          failNoDataLayout.setVisibility(View.VISIBLE);
          displayLayout.setVisibility(View.INVISIBLE);
        }
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
      }
    });
  }
  @Override
  protected void onResume() {
    super.onResume();
    // 百度
    StatService.onPageStart(this, "电子面单使用详情");
  }

  @Override
  protected void onPause() {
    super.onPause();
    // 百度
    StatService.onPageEnd(this, "电子面单使用详情");
  }

  @Override
  public void onRefresh() {
    // Resetting to the first page makes the response replace orders instead of appending.
    pageNo = 1;
    // 获取电子面单详情
    loadData();
    listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
  }

  @Override
  public void onLoadMore() {
    // Past totalPages this only stops the spinner and shows a toast; otherwise it sends the
    // request again.
    if (pageNo > totalPages) {
      listView.onRefreshComplete();
      CommonUtils.showToast(this, "没有更多数据");
    } else {
      loadData();
    }
  }

  /**
   * Expects a "yyyy-MM-dd" string: start is index 4 and month is index 7, so the two substrings
   * take characters 5–6 and 8–9, giving "MM月dd日"; a string without two dashes breaks the index
   * arithmetic.
   */
  private String formatMonthDay(String time) {
    int start = time.indexOf("-");
    int month = time.indexOf("-", start + 1);
    // The second indexOf repeats the month search, so the day substring ends at month + 3.
    return time.substring(start + 1, start + 3) + "月"
        + time.substring(month + 1, time.indexOf("-", start + 1) + 3) + "日";
  }
}
