/*
 * Pages through unconfirmed-order records from the JGUNSIGNED command, sending pageNo and pageSize
 * as request parameters. Pulling down calls onRefresh, which restarts at page 1, and pulling up
 * calls onLoadMore, which requests pageNo while it does not exceed totalPages. Each successful,
 * non-empty page is appended to list, recomputes totalPages from the response's totalCount and
 * advances pageNo. The first page also adds a header showing that count. The search row opens
 * SearchMailNoActivity with the same command code, and both error layouts retry the current page.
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
import com.cyrafen.sdk.manage.resp.JgUnconfirmedOrderResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.pulltorefresh.PullMode.Mode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView.LoadDataListener;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.adapter.UnsignedExpressAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressJGUnsignedActivity extends FBaseActivity implements LoadDataListener{
	
	private LinearLayout noDataLayout;
	private LinearLayout noNetLayout;
	private TextView titleText;
	private String code;
	private XPullToRefreshListView listView;
	private LoadingDialog loadingDialog;
	private UnsignedExpressAdapter adapter;
	private List<JgUnconfirmedOrderResp> list=new ArrayList<JgUnconfirmedOrderResp>();
	private int pageSize = 20;
	private int pageNo = 1;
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
		titleText.setText("行者签收金刚未签收");
				
		noNetLayout=(LinearLayout) findViewById(R.id.fail_nonet_ll);
		noDataLayout=(LinearLayout) findViewById(R.id.fail_listnodate_ll);
		searchLayout=(LinearLayout) findViewById(R.id.expresslist_search_ll);
		listView=(XPullToRefreshListView) findViewById(R.id.expresslist_list);
		// BOTH enables pull-down refresh and pull-up loading, which reach onRefresh and
		// onLoadMore.
		listView.setMode(Mode.BOTH);
		listView.updateLabels();
		listView.setLoadDataListener(this);
		adapter=new UnsignedExpressAdapter(this, list);
		listView.setAdapter(adapter);
		// code must be set before loadData and before the search row is tapped, since both send
		// it.
		code=ApiConfig.ApiCommand.JGUNSIGNED.getCode();		
		loadingDialog.show();
		loadData();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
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
				Intent intent=new Intent(ExpressJGUnsignedActivity.this, SearchMailNoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("code", code);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
		
	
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
						// Page 1 replaces the list, and later pages append to it.
						if (pageNo == 1) {
							list.clear();
						}
						if (respBody.getCode().equals(CodeEnum.C1000.getCode())) {
							List<JgUnconfirmedOrderResp> lst = respBody.getLst();	

							if (lst != null && lst.size() > 0) {
								Map<String, Object> map = respBody.getExtMap();
								// totalCount is read as a Double from the extra map, and the
								// ceiling of totalCount / pageSize gives totalPages: 45 records at
								// 20 per page give 2.25 and so 3 pages, while 40 give exactly 2.
								double totalCount = (Double) map.get("totalCount");			
								double tp=totalCount/pageSize;
								totalPages=(tp>(int)tp?(int)tp+1:(int)tp);
								if (pageNo == 1) {
									showHeader((int) totalCount);
								}
								list.addAll(lst);
								adapter.notifyDataSetChanged();
								// pageNo advances only after a non-empty page, so after a failure
								// or an empty page the next attempt asks for the same page.
								pageNo++;							
							}
						}
						// A non-success code or an empty list is routed to onFailure; past page 1
						// this only shows the error and leaves the loaded rows visible.
						if(list.size()>0 && respBody.getCode().equals(CodeEnum.C1000.getCode())){
						}else{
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
						// Codes below 1000 show the no-network layout and others the no-data
						// layout, and both hide the list and search row; this happens only on page
						// 1.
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
		// The header is inflated and added to the list once, as a non-selectable row, and later
		// first-page loads only update its texts.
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
		pageNo = 1;
		loadData();
		listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次更新时间："
				+ CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
	}

	@Override
	public void onLoadMore() {		
		// pageNo already points at the next page here: with 3 pages, loading page 3 leaves pageNo
		// at 4, which fails this check and shows the no-more-data toast. Before any successful
		// load totalPages is 0, so the check also fails.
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
		StatService.onPageStart(ExpressJGUnsignedActivity.this, "金刚未签收-列表");
		loadingDialog=LoadingDialog.getInstance(this, false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 统计分析
		StatService.onPageEnd(ExpressJGUnsignedActivity.this, "金刚未签收-列表");
	}

	
}
