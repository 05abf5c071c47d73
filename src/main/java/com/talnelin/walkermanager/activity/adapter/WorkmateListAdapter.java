/*
 * Shows workmates in a list, one row per ManagerInfo, with job number, name and mobile number.
 * getView inflates a row only when no recycled view is offered, stores the three text views in a
 * holder kept as the view's tag, and fills them from the record at that position.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrafen.sdk.manage.ManagerInfo;
import com.talnelin.walkermanager.R;

import java.util.List;

public class WorkmateListAdapter extends BaseAdapter {
	private Context context;
	private List<ManagerInfo> workmates;

	private LayoutInflater inflater;

	/**
	 * The context is used only to obtain the inflater.
	 */
	public WorkmateListAdapter(Context context, List<ManagerInfo> workmates) {
		this.context = context;
		this.workmates = workmates;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return workmates.size();
	}

	@Override
	public Object getItem(int position) {
		return workmates.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order, not the workmate.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkmateListViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new WorkmateListViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_myworkmate,null);
			viewHolder.jobNoView = (TextView) convertView.findViewById(R.id.myworkmate_jobno_tv);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.myworkmate_name_tv);
			viewHolder.phoneView = (TextView) convertView.findViewById(R.id.myworkmate_phone_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WorkmateListViewHolder) convertView.getTag();
		}

		// Each field is set only when non-null; a null value leaves that TextView with whatever
		// text it held from inflation or an earlier bind.
		if (workmates.get(position).getJobNo() != null) {
			viewHolder.jobNoView.setText(workmates.get(position).getJobNo());
		}
		if (workmates.get(position).getName() != null) {
			viewHolder.nameView.setText(workmates.get(position).getName());
		}
		if (workmates.get(position).getMobile() != null) {
			viewHolder.phoneView.setText(workmates.get(position).getMobile());
		}
		return convertView;
	}
	/**
	 * Caches the three text views of a row so a recycled view is rebound without searching the
	 * layout again.
	 */
	class WorkmateListViewHolder {
		TextView jobNoView;
		TextView nameView;
		TextView phoneView;
	}
}
