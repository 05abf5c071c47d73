/*
 * Lists the user's daily step history for a date range, page by page, in a pull-to-refresh list.
 * The range starts as the 30 days ending yesterday and can be replaced through DateChoiceActivity,
 * and each change restarts at page 1. loadHistory sends pageNo and pageSize as headers and the
 * range as the body. A successful page is appended to ranks, pageNo is advanced and the total page
 * count is recomputed from totalCount. Pulling down resets to page 1, and pulling up loads the
 * next page until pageNo passes pageCount.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.UserStepReq;
import com.cyrafen.sdk.manage.resp.UserRankResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.log.Logger;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.StepHistoryAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepRankHistoryActivity extends FBaseActivity implements
		XPullToRefreshListView.LoadDataListener {

	private TextView titleView;
	private LinearLayout noNetLayout;
	private LinearLayout noDataLayout;
	private LinearLayout rankTimeLayout;
	private TextView rankTimeText;
	private XPullToRefreshListView listView;
	private LoadingDialog loadingDialog;

	private StepHistoryAdapter adapter;
	// 列表数据存储
	private List<UserRankResp> ranks = new ArrayList<UserRankResp>();
	/**
	 * Stays null until the first non-empty page arrives; addListHeader checks it so the column
	 * header is added only once.
	 */
	private View headerView = null;
	// 列表单页的数据个数
	private int pageSize = 20;
	// 起始页
	private int pageNo = 1;
	private String beginTime;
	private String endTime;
	// 列表总页数
	private int pageCount;
	// 列表总的数据量
	private double totalCount;

	@Override
	protected void initViews() {
		loadingDialog = LoadingDialog.getInstance(this, false);
		// beginTime is today minus 30 days and endTime is yesterday, both as yyyy-MM-dd; initData
		// formats them for the range label, so they must be set before it runs.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -30);
		beginTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
		Calendar calendar1 = Calendar.getInstance();
		calendar1.add(Calendar.DAY_OF_YEAR, -1);
		endTime = DateUtils.formatDate(calendar1.getTime(), "yyyy-MM-dd");
		Logger.info("beginTime--" + beginTime + "endTime--" + endTime);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_steprank_history);

		titleView = (TextView) findViewById(R.id.title_center_tv);
		titleView.setText("历史步数");

		noNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
		noDataLayout = (LinearLayout) findViewById(R.id.fail_listnodate_ll);
		rankTimeLayout = (LinearLayout) findViewById(R.id.rank_time_ll);
		rankTimeText = (TextView) findViewById(R.id.rank_time_tv);
		rankTimeText.setText(formatDate(beginTime) + " - "
				+ formatDate(endTime));

		listView = (XPullToRefreshListView) findViewById(R.id.rank_detail_list);
		// BOTH enables pulling down to onRefresh and pulling up to onLoadMore, through the
		// LoadDataListener set below.
		listView.setMode(PullMode.Mode.BOTH);
		listView.updateLabels();
		listView.setLoadDataListener(this);
		// 初始化数据
		adapter = new StepHistoryAdapter(this, ranks);
		listView.setAdapter(adapter);

		loadingDialog.show();
		loadHistory();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		noNetLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.show();
				loadHistory();
			}
		});
		noDataLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.show();
				loadHistory();
			}
		});

		rankTimeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StepRankHistoryActivity.this,
						DateChoiceActivity.class);
				intent.putExtra("beginTime", beginTime);
				intent.putExtra("endTime", endTime);
				// Request code 50 is matched in onActivityResult together with result code 51.
				intent.putExtra("DataCode", 4);
				startActivityForResult(intent, 50);
			}
		});
	}
	
	private void loadHistory(){
		noNetLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		// 分页参数
		Map<String, String> header = new HashMap<String, String>();
		// Paging goes in the header map, not the request body; pageNo is always the next page to
		// fetch.
		header.put("pageNo", "" + pageNo);
		header.put("pageSize", "" + pageSize);
		UserStepReq body = new UserStepReq();
		body.setBeginTime(beginTime);
		body.setEndTime(endTime);
		ApiClient apiClient = new ApiClient(this);
		apiClient.send(1,
				ApiConfig.ApiCommand.STEPRANKHISTORY.getCode(), body, header, new ResponseCallback() {

					@Override
					public void onSuccess(Object respData) {
						listView.onRefreshComplete();
						listView.setVisibility(View.VISIBLE);
						CResponseBody responseBody = (CResponseBody) respData;
						// The list is cleared only when page 1 comes back, so a refresh replaces
						// the rows while later pages are appended.
						if (pageNo == 1)
							ranks.clear();
						if (responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
							List lst = responseBody.getLst();
							if (lst != null && lst.size() > 0) {
								Map extMap = responseBody.getExtMap();
								// totalCount must be stored in the ext map as a Double for this
								// cast.
								totalCount = (Double) extMap.get("totalCount");
								// 分页计算
								double pageD = totalCount / pageSize;
								// Rounds up: a totalCount of 45 with pageSize 20 gives pageD 2.25,
								// so pageCount is 3.
								pageCount = (pageD > (int) pageD) ? ((int) pageD + 1)
										: (int) pageD;
								// 添加列表头
								addListHeader();
								ranks.addAll(lst);
								adapter.notifyDataSetChanged();
								// pageNo advances only after a non-empty page, so an empty or
								// failed page is requested again on the next pull.
								pageNo++;
							}
						}
						// 判断请求是否失败或列表步数排行是否为空
						if (ranks.size() <= 0
								|| !responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
							onFailure(null, responseBody.getCode(),
									responseBody.getPrompt());
						}
						if (loadingDialog != null)
							loadingDialog.dismiss();
					}

					@Override
					public void onFailure(Throwable erro, int code, String msg) {
						listView.onRefreshComplete();
						presenter.showError(code, msg);
						// 网络异常或者没有记录的情况
						if (pageNo == 1 && code < 1000) {
							noNetLayout.setVisibility(View.VISIBLE);
							noDataLayout.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
						} else if (pageNo == 1) {
							noNetLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
						if (loadingDialog != null)
							loadingDialog.dismiss();
					}
				});
		
	}

	/**
	 * 添加列表头
	 * 
	 */
	private void addListHeader() {
		if (headerView == null) {
			headerView = View.inflate(this, R.layout.list_item_stephistory,
					null);
			TextView dateLabel = (TextView) headerView
					.findViewById(R.id.step_date);
			TextView stepLabel = (TextView) headerView
					.findViewById(R.id.step_count);
			dateLabel.setText("日  期");
			dateLabel.setTextColor(getResources().getColor(
					R.color.normal_text_color));
			stepLabel.setText("每日步数");
			stepLabel.setTextColor(getResources().getColor(
					R.color.normal_text_color));
			ListView listViewForRun = listView.getRefreshableView();
			listViewForRun.addHeaderView(headerView, null, false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "历史计步");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "历史计步");
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		loadingDialog.show();
		loadHistory();
		listView.getLoadingLayoutProxy(true, true).setRefreshingLabel(
				"上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
	}

	@Override
	public void onLoadMore() {
		// With pageCount 3, page 1 leaves pageNo at 2, pages 2 and 3 are fetched, and the third
		// pull-up shows the toast; before any success pageCount is 0, so pulling up only shows the
		// toast.
		if (pageNo <= pageCount) {
			loadHistory();
		} else {
			listView.onRefreshComplete();
			CommonUtils.showToast(this, "没有更多数据");
		}
	}

	private String formatDate(String date) {
		// Expects yyyy-MM-dd: the two characters after the first dash are the month and the two
		// after the second dash are the day, giving MM月dd日 with leading zeros kept.
		int pos1 = date.indexOf("-");
		int pos2 = date.indexOf("-", pos1 + 1);
		String result = date.substring(pos1 + 1, pos1 + 3) + "月"
				+ date.substring(pos2 + 1, pos2 + 3) + "日";
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 51 from the date picker applies a new range; onRefresh then resets
		// pageNo to 1, so the cleared list is filled from the first page.
		if (requestCode == 50 && resultCode == 51) {
			beginTime = data.getStringExtra("beginTime");
			endTime = data.getStringExtra("endTime");
			rankTimeText.setText(formatDate(beginTime) + " - "
					+ formatDate(endTime));
			loadingDialog.show();
			onRefresh();
		}
	}
}
