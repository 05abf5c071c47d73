/*
 * Pages through waybills whose upload failed after signing, using one command code for both this
 * list and the search screen. loadData is the single request path: it sends pageNo and pageSize,
 * appends each non-empty page to the list behind the adapter, and then advances pageNo. Pull-down
 * resets pageNo to 1 before loading, and pull-up loads only while pageNo has not passed
 * totalPages. A failed first page swaps the list for a no-network or no-data panel, and tapping
 * either panel retries.
 */
package com.talnelin.walkermanager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.resp.DeliverySignRecoveryResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.pulltorefresh.PullMode.Mode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView.LoadDataListener;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.adapter.DeliverySignedAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签收上传金刚异常：分页列出签收后上传金刚失败的运单（LISTSIGNED）。下拉从第1页重新加载，上拉加载下一页；
 * 搜索栏带同一命令码打开 SearchMailNoActivity。
 */
public class ExpressListSignedActivity extends FBaseActivity implements LoadDataListener{
	
	private LinearLayout noDataLayout;
	private LinearLayout noNetLayout;
	private TextView titleText;
	private String code;
	private XPullToRefreshListView listView;
	private LoadingDialog loadingDialog;
	private DeliverySignedAdapter adapter;
	/**
	 * Passed to the adapter's constructor; the code only ever clears and appends to this same
	 * instance, then calls notifyDataSetChanged, and never assigns a new list.
	 */
	private List<DeliverySignRecoveryResp> list=new ArrayList<DeliverySignRecoveryResp>();
	private int pageSize = 20;
	/**
	 * Next page to request, starting at 1. It advances only after a non-empty page arrives, and a
	 * value of 1 marks a first-page load: that load clears the list, shows the header and decides
	 * whether a failure panel appears.
	 */
	private int pageNo = 1;
	/**
	 * Page count from the last successful response's totalCount, rounded up. It stays 0 until such
	 * a response arrives, so a load-more before then reports that there is no more data.
	 */
	private int totalPages;
	private LinearLayout searchLayout;
	private View headerView;
	private TextView headerNameText;
	private TextView headerCountText;
	@Override
	protected void initViews() {
		loadingDialog=LoadingDialog.getInstance(this, false);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_expresslist);
		titleText=(TextView) findViewById(R.id.title_center_tv);
		titleText.setText("签收上传金刚异常");
				
		noNetLayout=(LinearLayout) findViewById(R.id.fail_nonet_ll);
		noDataLayout=(LinearLayout) findViewById(R.id.fail_listnodate_ll);
		searchLayout=(LinearLayout) findViewById(R.id.expresslist_search_ll);
		listView=(XPullToRefreshListView) findViewById(R.id.expresslist_list);
		// BOTH enables pull-down refresh and pull-up loading, which reach this activity as
		// onRefresh and onLoadMore through the listener set below.
		listView.setMode(Mode.BOTH);
		listView.updateLabels();
		listView.setLoadDataListener(this);
		adapter=new DeliverySignedAdapter(this, list);
		listView.setAdapter(adapter);
		// 搜索页用同一命令码查询本列表
		code=ApiConfig.ApiCommand.LISTSIGNED.getCode();
		// The dialog is shown before the first request and dismissed at the end of both callbacks.
		loadingDialog.show();
		loadData();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// Both panels retry with pageNo unchanged, since a failed load never advances it; loadData
		// hides the panels again before it sends.
		noNetLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				loadingDialog.show();
				loadData();
			}
		});
		noDataLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.show();
				loadData();
			}
		});
		searchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ExpressListSignedActivity.this, SearchMailNoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("code", code);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 分页加载，pageNo、pageSize 放在参数表里；收到非空的一页后 pageNo 才加一。
	 */
	private void loadData(){
		noNetLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", "" + pageNo);
		map.put("pageSize", "" + pageSize);
		new ApiClient(this).send(1, code, 
				null, map,
				new ResponseCallback() {
					@Override
					public void onSuccess(Object obj) {
						listView.onRefreshComplete();
						listView.setVisibility(View.VISIBLE);
						searchLayout.setVisibility(View.VISIBLE);
						CResponseBody respBody = (CResponseBody) obj;
						// A first-page response clears the old rows before the code is checked, so
						// a failed refresh leaves the list empty and ends in the first-page
						// failure panel.
						if (pageNo == 1) {
							list.clear();
						}
						if (respBody.getCode().equals(CodeEnum.C1000.getCode())) {
							List<DeliverySignRecoveryResp> lst = respBody.getLst();	

							if (lst != null && lst.size() > 0) {
								Map<String, Object> map = respBody.getExtMap();
								// totalCount arrives as a Double in extMap, and the next lines
								// divide and round up. For example, 45 rows at 20 per page gives
								// 2.25, which exceeds 2, so totalPages is 3; exactly 40 rows gives
								// 2.0, which stays 2.
								double totalCount = (Double) map.get("totalCount");			
								double tp=totalCount/pageSize;
								totalPages=(tp>(int)tp?(int)tp+1:(int)tp);
								if (pageNo == 1) {
									showHeader((int) totalCount);
								}
								list.addAll(lst);
								// Advanced only here, so an empty or failed page keeps pageNo, and
								// the next load asks for the same page again.
								pageNo++;							
							}
						}
						adapter.notifyDataSetChanged();
						// An empty list or a non-success code is routed to onFailure. On the first
						// page that hides the list and shows a panel chosen by the code; on later
						// pages only the error is shown and the rows already loaded remain.
						if(list.size()<=0 || !respBody.getCode().equals(CodeEnum.C1000.getCode())){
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
						// Every failure reports the error through the presenter, whatever the
						// page.
						presenter.showError(errorCode, errorMessage);
						// 只有第1页失败才换成提示面板：1000以下为无网络，其余为无数据
						if (pageNo == 1 && errorCode < 1000) {
							noNetLayout.setVisibility(View.VISIBLE);
							noDataLayout.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
							searchLayout.setVisibility(View.GONE);
						} else if (pageNo == 1) {
							noNetLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							searchLayout.setVisibility(View.GONE);
						}
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				});
	}
	
	@SuppressLint("InflateParams")
	private void showHeader(int totalCount){
		if(headerView==null){
			headerView = LayoutInflater.from(this).inflate(
					R.layout.header_express_list, null);
			headerNameText=(TextView) headerView.findViewById(R.id.header_name_tv);
			headerCountText=(TextView) headerView.findViewById(R.id.header_count_tv);
			listView.getRefreshableView().addHeaderView(headerView, null, false);
		}
		if(headerNameText!=null&&headerCountText!=null){	
			headerNameText.setText("全部");
			headerCountText.setText(""+totalCount);
		}
	}
	
	@Override
	public void onRefresh() {
		// Resetting to 1 makes a successful load clear the list and replace its rows rather than
		// append to them.
		pageNo = 1;
		loadData();
		listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次更新时间："
				+ CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
	}

	@Override
	public void onLoadMore() {		
		// pageNo is the next page to request, so it may equal totalPages. With 3 pages and two
		// loaded, pageNo is 3 and the load goes ahead; at 4 the indicator is closed and a toast is
		// shown instead.
		if (pageNo<=totalPages) {
			loadData();			
		} else {
			listView.onRefreshComplete();
			CommonUtils.showToast(this, "没有更多数据");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 统计分析
		StatService.onPageStart(ExpressListSignedActivity.this, "签收上传金刚异常-列表");
		// The dialog is fetched again on every resume and stored in the field that the callbacks
		// dismiss.
		loadingDialog=LoadingDialog.getInstance(this, false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 统计分析
		StatService.onPageEnd(ExpressListSignedActivity.this, "签收上传金刚异常-列表");
	}

}
