/*
 * Lists the issues recorded against one mail item, each with its type, description, reporter, time
 * and a nested list of handling records. The mail number block is shown only on the first row, so
 * it appears once at the top. For each issue the nested NoScrollListView gets a fresh
 * IssueDealAdapter over that issue's records, or no adapter when there are none. Views are cached
 * in a holder kept as the view tag, and every field is reset on each bind.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrafen.sdk.manage.resp.DealResp;
import com.cyrafen.sdk.manage.resp.ExpIssueResp;
import com.frame.walker.gridview.NoScrollListView;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class IssueDetailAdapter extends BaseAdapter  {

	private Context context;
	private LayoutInflater inflater;
	private List<ExpIssueResp> issues = new ArrayList<ExpIssueResp>();
	
	public IssueDetailAdapter(Context context, List<ExpIssueResp> issues) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.issues = issues;
	}
	
	@Override
	public int getCount() {
		return issues.size();
	}

	@Override
	public Object getItem(int position) {
		return issues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		IssueDetailViewHolder holder;

		if (convertView == null) {
			holder = new IssueDetailViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_issuedetail,
					null);
			holder.mailNoLayout = (LinearLayout) convertView
					.findViewById(R.id.issue_mailno_ll);
			holder.mailNoText = (TextView) convertView
					.findViewById(R.id.issue_mailno_tv);
			holder.orgNameText = (TextView) convertView
					.findViewById(R.id.issue_orgname_tv);
			holder.issueTypeText = (TextView) convertView
					.findViewById(R.id.issue_typename_tv);
			holder.descText = (TextView) convertView
					.findViewById(R.id.issue_desc_tv);
			holder.userNameText = (TextView) convertView
					.findViewById(R.id.issue_name_tv);
			holder.updateTimeText = (TextView) convertView
					.findViewById(R.id.issue_updatatime_tv);
			holder.dealList = (NoScrollListView) convertView
					.findViewById(R.id.issue_deal_nlv);
			convertView.setTag(holder);
		} else {
			holder = (IssueDetailViewHolder) convertView.getTag();
		}

		// Visibility is set in both branches because a recycled view may have come from the first
		// row or from any other.
		if(position == 0) {
			holder.mailNoLayout.setVisibility(View.VISIBLE);
		} else {
			holder.mailNoLayout.setVisibility(View.GONE);
		}
		
		ExpIssueResp issue = issues.get(position);
		
		// Set on every row even where the block is hidden, so a view recycled into position 0
		// shows the right number.
		holder.mailNoText.setText(issue.getMailNo());
		
		// An empty organisation name falls back to the organisation code, and the same rule
		// applies to the reporter below.
		if (!TextUtils.isEmpty(issue.getOrgName())) {
			holder.orgNameText.setText(issue.getOrgName());
		} else {
			holder.orgNameText.setText(issue.getOrgCode());
		}

		holder.issueTypeText.setText(issue.getIssueTypeName());

		if (!TextUtils.isEmpty(issue.getIssueDesc())) {
			holder.descText.setText("问题描述：" + issue.getIssueDesc());
		} else {
			holder.descText.setText("问题描述：");
		}

		if (!TextUtils.isEmpty(issue.getCreateUserName())) {
			holder.userNameText.setText(issue.getCreateUserName());
		} else {
			holder.userNameText.setText(issue.getCreateUserCode());
		}

		// Uses convertFormat rather than formatDate, rendering the creation time as yyyy-MM-dd
		// HH:mm.
		holder.updateTimeText.setText(DateUtils.convertFormat(issue.getCreateTime(),
				"yyyy-MM-dd HH:mm"));
		
		List<DealResp> tempDeals = issue.getDealResps();
		// A new adapter is built per bind; for example, an issue with two handling records gets a
		// nested list of two rows.
		if(tempDeals != null && tempDeals.size() > 0) {
			IssueDealAdapter dealAdapter = new IssueDealAdapter(context, tempDeals);
			holder.dealList.setAdapter(dealAdapter);
		} else {
			// Clearing the adapter stops a recycled row from keeping the previous issue's handling
			// records.
			holder.dealList.setAdapter(null);
		}

		return convertView;
	}
	
	public class IssueDetailViewHolder {
		public LinearLayout mailNoLayout;
		public TextView mailNoText;
		public TextView orgNameText;
		public TextView issueTypeText;
		public TextView descText;
		public TextView userNameText;
		public TextView updateTimeText;
		public NoScrollListView dealList;
	}
}
