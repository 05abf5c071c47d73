/*
 * Shows usage records for a chosen date range, defaulting to the 31 days that end yesterday.
 * initViews computes the range strings, and bindContentViews hands them to the adapter and the
 * date labels. initData then binds the views and fires requestHistory, whose callback fills
 * allList and shows the record count and summed totals, or falls back to a no-network or no-data
 * layout. Search edits refilter allList in memory through filterList without a request, while a
 * date picker result replaces the range and reruns the request through onRefresh. initListeners
 * attaches to views found in bindContentViews, so it depends on initData having run.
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
import com.cyrafen.sdk.manage.req.OrderReq;
import com.cyrafen.sdk.manage.resp.ExpressNoStatResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.log.Logger;
import com.frame.walker.pulltorefresh.PullMode.Mode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView.LoadDataListener;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.adapter.ElectricSituationAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ElecticSituationHistoryActivity extends FBaseActivity implements LoadDataListener{
	
	private LinearLayout noDataLayout;
	private LinearLayout noNetLayout;
	private XPullToRefreshListView listView;
	private ElectricSituationAdapter adapter;
	private RelativeLayout headerLayout;
	private LoadingDialog loadingDialog;
	private TextView headerCountText;
	private TextView titleText;
	/**
	 * allList holds the records from the latest response, cleared first when pageNo is 1;
	 * filteredList is rebuilt from it on each filterList call and becomes the adapter's data from
	 * then on.
	 */
	private List<ExpressNoStatResp> allList=new ArrayList<ExpressNoStatResp>();
	private List<ExpressNoStatResp> filteredList=new ArrayList<ExpressNoStatResp>();
	private int pageSize = 20;
	private int pageNo = 1;
	private int totalPages;
	private String searchText;
	private LinearLayout displayLayout;
	private TextView countNumText;
	private LinearLayout titleLayout;
	private EditText searchEdit;
	private TextView titleRightText;
	private TextView usedText;
	private TextView haveText;
	private TextView countNameText;
	private LinearLayout countUseLayout;
	private LinearLayout bottomBarLayout;
	private RelativeLayout dateRangeLayout;
	private TextView beginDateText;
	private TextView endDateText;
	/**
	 * Range bounds are yyyy-MM-dd strings. requestHistory parses them back with that pattern, and
	 * formatDate reads month and day by dash position, so any new value must keep that layout.
	 */
	private String beginTime;
	private String endTime;
	@Override
	protected void initViews() {
		loadingDialog=LoadingDialog.getInstance(this, false);
		Calendar now1=Calendar.getInstance();		
		// Going back 31 days for the start and 1 day for the end gives 31 calendar days that
		// exclude today.
		now1.add(Calendar.DAY_OF_YEAR, -31);
		beginTime=DateUtils.formatDate(now1.getTime(), "yyyy-MM-dd");
		Calendar todate = Calendar.getInstance();    	
        todate.add(Calendar.DAY_OF_YEAR, -1);
		endTime=DateUtils.formatDate(todate.getTime(), "yyyy-MM-dd");
		Logger.info("beginTime--"+beginTime+"endTime--"+endTime);
	}

	@Override
	protected void initData() {		
		setContentView(R.layout.activity_electric_situation);
		// bindContentViews reads beginTime and endTime for the adapter and the date labels, so both must
		// already be set.
		bindContentViews();
		loadData();
		
	}
	
	
	private void bindContentViews()
	{
		titleText=(TextView) findViewById(R.id.title_center_tv);
		
		titleText.setText("电子面单使用记录");
		titleRightText=(TextView) findViewById(R.id.title_right_tv);
		usedText=(TextView) findViewById(R.id.electric_use);
		usedText.setText("已 使 用");
	    
		haveText=(TextView) findViewById(R.id.electric_have);
		haveText.setVisibility(View.GONE);
		countNameText=(TextView) findViewById(R.id.electric_count_name_tv);
		countNameText.setText("累计使用");
		noNetLayout=(LinearLayout) findViewById(R.id.fail_nonet_ll);
		noDataLayout=(LinearLayout) findViewById(R.id.fail_listnodate_ll);
		displayLayout=(LinearLayout) findViewById(R.id.electric_display_ll);
		searchEdit=(EditText) findViewById(R.id.search_electric_et);
		titleLayout=(LinearLayout) findViewById(R.id.electric_title_ll);
		headerLayout=(RelativeLayout) findViewById(R.id.electric_header_rl);
		headerCountText=(TextView) findViewById(R.id.electric_header_count_tv);
		countUseLayout=(LinearLayout) findViewById(R.id.electric_count_use_ll);
		countUseLayout.setVisibility(View.VISIBLE);
		countNumText=(TextView) findViewById(R.id.electric_count_num_tv);
		listView=(XPullToRefreshListView) findViewById(R.id.electric_list);
		listView.setMode(Mode.PULL_FROM_START);
		listView.updateLabels();
		listView.setLoadDataListener(this);
		
		adapter=new ElectricSituationAdapter(this, allList,false);
		listView.setAdapter(adapter);
		// onActivityResult repeats this call whenever the range changes, so the adapter always
		// gets the range currently requested.
		adapter.setDateRange(beginTime, endTime);
		bottomBarLayout=(LinearLayout) findViewById(R.id.electric_bottombar_ll);
		bottomBarLayout.setVisibility(View.VISIBLE);
		dateRangeLayout=(RelativeLayout) findViewById(R.id.electric_bottombar_rl);
		beginDateText=(TextView) findViewById(R.id.electric_bottomMonth_begin_tv);
		// Labels are set only for a non-empty bound, since formatDate expects a full yyyy-MM-dd
		// string.
		if(!CommonUtils.isEmpty(beginTime)){
			beginDateText.setText(formatDate(beginTime));
		}
		endDateText=(TextView) findViewById(R.id.electric_bottomMonth_end_tv);
		if(!CommonUtils.isEmpty(endTime)){
			endDateText.setText(formatDate(endTime));
		}
	}
	
	private void loadData() {
		// The dialog shown here is dismissed at the end of either callback in requestHistory.
		loadingDialog.show();
		requestHistory();
	}
	

	@Override
	protected void initListeners() {
		super.initListeners();
		// Both error layouts act as retry buttons that repeat the request with the current range.
		noNetLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.show();
				requestHistory();
			}
		});
		noDataLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.show();
				requestHistory();
			}
		});
		dateRangeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ElecticSituationHistoryActivity.this, DateChoiceActivity.class);
				intent.putExtra("beginTime", beginTime);
				intent.putExtra("endTime", endTime);
				// The picker starts from the current range, and its reply arrives in
				// onActivityResult under request code 50.
				intent.putExtra("DataCode", 3);
				startActivityForResult(intent, 50);
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// This runs after every edit, so the list narrows as the user types, using only
				// the records already in allList.
				searchText=editable.toString();
				filterList();
			}
		});
	}
	
	
	private void requestHistory() {
		// Both error layouts are hidden first, so a retry does not keep showing the previous
		// failure while the request runs.
		noNetLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		OrderReq useReq = new OrderReq();
		useReq.setBeginTime(DateUtils.parseDate(beginTime, "yyyy-MM-dd"));
		useReq.setEndTime(DateUtils.parseDate(endTime, "yyyy-MM-dd"));
		
		new ApiClient(this).send(1, ApiConfig.ApiCommand.HISTORYELECTRIC.getCode(),useReq, null, new ResponseCallback() {

			@Override
			public void onSuccess(Object obj) {
				listView.onRefreshComplete();
				CResponseBody respBody = (CResponseBody) obj;
				// On the first page the old records are dropped, so a refresh replaces the list
				// instead of appending to it.
				if (pageNo == 1) {
					allList.clear();
				}
				// Only the C1000 code counts as success; any other code leaves allList as it is
				// and reaches the empty-list check below.
				if (respBody.getCode().equals(CodeEnum.C1000.getCode())) {
					List<ExpressNoStatResp> lst = respBody.getLst();
					if(lst!=null && lst.size()>0){					
						// The header shows how many records this response returned, while
						// showTotalCount puts the sum of their totals in countNumText.
						headerCountText.setText(""+lst.size());
						allList.addAll(lst);
						// With a search active, filterList rebuilds the visible subset from the
						// new allList, so the filter survives a reload.
						if(CommonUtils.isEmpty(searchText)){
							adapter.setResps(allList);
							adapter.notifyDataSetChanged();
						}else{
							filterList();
						}
						
						displayLayout.setVisibility(View.VISIBLE);
						showTotalCount(lst);
						
					}
				}
				if (allList.size() > 0) {
					
				} else {					
					// An empty allList, from a failing code or an empty result, is handled as a
					// failure with the server's code and prompt, and the code decides which layout
					// onFailure shows.
					this.onFailure(null, respBody.getCode(), respBody.getPrompt());
				}
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable throwable, int errorCode,
					String errorMessage) {
				listView.onRefreshComplete();
				presenter.showError(errorCode, errorMessage);
				// Codes below 1000 show the no-network layout and other codes the no-data layout,
				// both only on the first page, so a later failure keeps the records already on
				// screen.
				if (pageNo == 1 && errorCode < 1000) {
					noNetLayout.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
					displayLayout.setVisibility(View.GONE);
				} else if (pageNo == 1) {
					noNetLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					displayLayout.setVisibility(View.GONE);
				}
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
		
	}
	private void showTotalCount(List<ExpressNoStatResp> lst) {
		// Each record's total is truncated to int before adding, so totals of 2.0 and 3.7 give 2 +
		// 3 = 5.
		int total=0;
		for (ExpressNoStatResp resp : lst) {
			total+=(int) resp.getTotal().doubleValue();
		}
		countNumText.setText(""+total);
	}

	/**
	 * Rebuilds filteredList from allList for searchText, points the adapter at it, and toggles the
	 * header and title rows to match.
	 */
	protected void filterList() {
		filteredList.clear();
		if(!CommonUtils.isEmpty(searchText)){
			// 纯数字按工号过滤，否则按姓名过滤
			if(searchText.matches("^\\d*$")){				
				for (ExpressNoStatResp resp : allList) {
					// contains is a case-sensitive substring test, and records with a null field
					// are skipped.
					if(resp.getJobNo()!=null && resp.getJobNo().contains(searchText)){
						filteredList.add(resp);
					}
				}
			}else{	
				for (ExpressNoStatResp resp : allList) {
					if(resp.getUserName()!=null && resp.getUserName().contains(searchText)){
						filteredList.add(resp);
					}
				}
			}
			// The header count describes the whole response, so it is hidden while a filtered
			// subset is shown.
			headerLayout.setVisibility(View.GONE);
		}else{
			titleLayout.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
			// With no search text the full list is copied, so the adapter still ends up on
			// filteredList rather than allList.
			filteredList.addAll(allList);
		}
		adapter.setResps(filteredList);
		adapter.notifyDataSetChanged();
		
		// The title row is hidden when nothing matches.
		if(filteredList.size()>0){
			titleLayout.setVisibility(View.VISIBLE);		
		}else{
			titleLayout.setVisibility(View.GONE);		
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 统计分析
		StatService.onPageStart(ElecticSituationHistoryActivity.this, "历史电子面单");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 统计分析
		StatService.onPageEnd(ElecticSituationHistoryActivity.this, "历史电子面单");
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the response clear allList before adding the new records.
		pageNo = 1;
		requestHistory();
		listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次更新时间："
				+ CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
	}

	@Override
	public void onLoadMore() {		
		if (pageNo<=totalPages) {
			requestHistory();		
		} else {
			listView.onRefreshComplete();
			CommonUtils.showToast(this, "没有更多数据");
		}
	}
	
	private String formatDate(String time){
		// Takes the two characters after the first dash as the month and the two after the second
		// dash as the day, so a yyyy-MM-dd value with month 03 and day 07 becomes 03月07日.
		int start = time.indexOf("-");
		String month = time.substring(start+1,start+3);
		start = time.indexOf("-",start+1);
		String dayTime = time.substring(start+1,start+3);
		return month+"月"+dayTime+"日";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 50 is the request code used to launch the picker and 51 the result code taken as a
		// confirmed range; any other combination leaves the range unchanged.
		if(requestCode==50&&resultCode==51){

			beginTime=data.getStringExtra("beginTime");
			endTime=data.getStringExtra("endTime");
			beginDateText.setText(formatDate(beginTime));
			endDateText.setText(formatDate(endTime));
			adapter.setDateRange(beginTime, endTime);
			// The dialog is shown here because onRefresh itself does not show it.
			loadingDialog.show();
			onRefresh();
		}
	}


}
