/*
 * Renders the handling records of one issue: handling organisation, content behind a fixed prefix,
 * handler and creation time. Organisation and handler names fall back to their codes when empty.
 * IssueDetailAdapter builds one of these per issue for its nested list. Rows reuse cached views
 * through a holder kept in the view tag.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrafen.sdk.manage.resp.DealResp;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class IssueDealAdapter extends BaseAdapter  {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The initial empty list is replaced by the constructor argument, so getCount reads whatever
	 * list the caller passed.
	 */
	private List<DealResp> deals = new ArrayList<DealResp>();
	
	public IssueDealAdapter(Context context, List<DealResp> deals) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.deals = deals;
	}
	
	@Override
	public int getCount() {
		return deals.size();
	}

	@Override
	public Object getItem(int position) {
		return deals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IssueDealViewHolder holder;
		if(convertView == null) {
			holder = new IssueDealViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_issuedeal, null);
			holder.orgNameText = (TextView) convertView.findViewById(R.id.issue_dealorgname_tv);
			holder.descText = (TextView) convertView.findViewById(R.id.issue_dealdesc_tv);
			holder.userNameText = (TextView) convertView.findViewById(R.id.issue_dealname_tv);
			holder.updateTimeText = (TextView) convertView.findViewById(R.id.issue_dealupdatatime_tv);
			convertView.setTag(holder);
		} else {
			holder = (IssueDealViewHolder) convertView.getTag();
		}
		DealResp deal = deals.get(position);
		// TextUtils.isEmpty treats null and "" alike, so either one shows the organisation code
		// instead.
		if(!TextUtils.isEmpty(deal.getCreateOrgName())) {
			holder.orgNameText.setText(deal.getCreateOrgName());
		} else {
			holder.orgNameText.setText(deal.getCreateOrgCode());
		}
		
		if(!TextUtils.isEmpty(deal.getDealContent())) {
			holder.descText.setText("处理内容：" + deal.getDealContent());
		} else {
			// The prefix is shown even when the content is null or empty.
			holder.descText.setText("处理内容：");
		}
		
		if(!TextUtils.isEmpty(deal.getCreateUserName())) {
			holder.userNameText.setText(deal.getCreateUserName());
		} else {
			// Same fallback as the organisation: an empty user name shows the user code.
			holder.userNameText.setText(deal.getCreateUserCode());
		}
		
		// The creation time is formatted to minute precision.
		holder.updateTimeText.setText(DateUtils.formatDate(deal.getCreateTime(), "yyyy-MM-dd HH:mm"));
		
		return convertView;
	}
	
	public class IssueDealViewHolder {
		public TextView orgNameText;
		public TextView descText;
		public TextView userNameText;
		public TextView updateTimeText;
	}
}
