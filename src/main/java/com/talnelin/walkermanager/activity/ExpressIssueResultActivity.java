/*
 * Shows a list of issue records taken from one of three sources, checked in order. The first is
 * the static issueList handoff, then the expIssueRespList intent extra, then, when the skipcode
 * extra is true, a PROBLEMSEARCH query for the mailNo extra. initViews picks the source before
 * initData binds the layout. With no list and skipcode false, only the no-data layout appears.
 */
package com.talnelin.walkermanager.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.DeliveryQueryReq;
import com.cyrafen.sdk.manage.resp.ExpIssueResp;
import com.frame.walker.callback.ResponseCallback;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.adapter.IssueDetailAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.activity.request.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class ExpressIssueResultActivity extends FBaseActivity {
	/**
	 * A caller can set this before launch; a non-empty value wins over the intent extra and is
	 * cleared once taken and again in onDestroy.
	 */
	public  static List<ExpIssueResp> issueList;
	private List<ExpIssueResp> issues;
	private TextView titleText;
	private ListView issueListView;
	public boolean skipCode;
	private IssueDetailAdapter adapter;
	public LinearLayout noDataLayout;
	
	@Override
	protected void initViews() {
		if(issueList!=null&&issueList.size()>0){
			issues=issueList;
			// Clearing the static field stops a later launch from reusing this list.
			issueList=null;
		}else{
			// This is null when the extra is absent, which sends initData to the mail-number
			// branch.
			issues=(List<ExpIssueResp>) getIntent().getSerializableExtra("expIssueRespList");
		}		

		
		
	}

	@Override
	protected void initData() {
			setContentView(R.layout.activity_issue_detail);
			titleText=(TextView) findViewById(R.id.title_center_tv);
			issueListView=(ListView) findViewById(R.id.issuedetail_content_lv);
			noDataLayout=(LinearLayout) findViewById(R.id.fail_detailnodate_ll);
			titleText.setText("问题件详情");
		if (issues!=null) {
			adapter = new IssueDetailAdapter(this, issues);
			issueListView.setAdapter(adapter);
		} else {
			String mailNo =getIntent().getStringExtra("mailNo");
			skipCode = getIntent().getBooleanExtra("skipcode", false);
			if(skipCode){
				queryByMailNo(mailNo);					
			}else{
				noDataLayout.setVisibility(View.VISIBLE);					
			}			
		}
	}
	
	private void queryByMailNo(String mailNo){
		// The adapter is bound to issues once, so results added to that same list appear
		// without rebinding.
		if (issues==null) {
			issues=new ArrayList<ExpIssueResp>();
			adapter = new IssueDetailAdapter(this, issues);
			issueListView.setAdapter(adapter);
		} 
		DeliveryQueryReq req=new DeliveryQueryReq();
		req.setExpressNo(mailNo);
		new ApiClient(this).send(3, ApiConfig.ApiCommand.PROBLEMSEARCH.getCode(), req, null,
				new ResponseCallback() {
					@Override
					public void onSuccess(Object obj) {
						CResponseBody respBody = (CResponseBody) obj;
						// On success the list is emptied before it is refilled, so a repeated
						// query replaces rather than appends; an empty result is reported through
						// onFailure with no message.
						if (respBody.getCode().equals(CodeEnum.C1000.getCode())) {
							List<ExpIssueResp> lst=respBody.getLst();
							if(issues!=null){
								issues.clear();
							}
							if(lst!=null&&lst.size()>0){
								issues.addAll(lst);
								adapter.notifyDataSetChanged();									
							}else{								
								onFailure(null, respBody.getCode(), null);
							}
						}else{							
							this.onFailure(null, respBody.getCode(), respBody.getPrompt());
						}
					}
					
					@Override
					public void onFailure(Throwable throwable, int errorCode,
							String errorMessage) {
						new ResponseHandler(ExpressIssueResultActivity.this).showError(errorCode, errorMessage);
						// Any failure, including an empty result, shows the no-data layout.
						noDataLayout.setVisibility(View.VISIBLE);
					}
				});
	}
	

	@Override
	protected void initListeners() {
		super.initListeners();
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// 统计分析
		StatService.onPageStart(ExpressIssueResultActivity.this, "问题件查询-查找结果");
	}
	@Override
	protected void onPause() {
		super.onPause();
		// 统计分析
		StatService.onPageEnd(ExpressIssueResultActivity.this, "问题件查询-查找结果");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		issueList=null;
	}
	
}
