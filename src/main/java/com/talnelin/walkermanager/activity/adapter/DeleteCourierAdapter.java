/*
 * Shows couriers as read-only rows of job number, name, organisation name and organisation code. A
 * holder kept in each row's tag means views are looked up once per inflated row. Missing fields
 * show the word for none. The organisation columns depend on the logged-in organisation code held
 * by the application's data manager.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrafen.sdk.manage.resp.CourierResp;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.NameAbbreviator;

import java.util.List;

public class DeleteCourierAdapter extends BaseAdapter{
	private Context context;
	private List<CourierResp> couriers;
	private LayoutInflater inflater;
	
	public DeleteCourierAdapter(Context context, List<CourierResp> couriers){
		this.context = context;
		this.couriers = couriers;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return couriers.size();
	}

	@Override
	public Object getItem(int position) {
		return couriers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeleteHolder holder;
		if(convertView == null){
			holder = new DeleteHolder();
			// Inflated without a parent; the holder is stored as the tag so that a reused row
			// skips the lookups.
			convertView = inflater.inflate(R.layout.listview_item_deletecourier, null);
			
			holder.jobNoText = (TextView) convertView.findViewById(R.id.myworkmate_jobno_tv);
			holder.nameText = (TextView) convertView.findViewById(R.id.myworkmate_name_tv);
			holder.orgNameText = (TextView) convertView.findViewById(R.id.myworkmate_orgname_tv);
			holder.orgCodeText = (TextView) convertView.findViewById(R.id.myworkmate_orgcode_tv);
			
			convertView.setTag(holder);
		}else{
			holder = (DeleteHolder) convertView.getTag();
		}
		
		// Only null counts as missing here; an empty job number or name is shown as empty text.
		if(couriers.get(position).getJobNo() != null){
			holder.jobNoText.setText(couriers.get(position).getJobNo());
		}else{
			holder.jobNoText.setText("无");
		}
		
		if(couriers.get(position).getName() != null){
			holder.nameText.setText(couriers.get(position).getName());
		}else{
			holder.nameText.setText("无");
		}
		
		//与当前登录网点相同的为直属网点
		if(couriers.get(position).getOrgCode() != null && couriers.get(position).getOrgCode().equals(FApplication.getInstance().dataManager.getOrgCode())){
			holder.orgNameText.setText("直属网点");
			holder.orgCodeText.setText(couriers.get(position).getOrgCode());
		}else if(couriers.get(position).getOrgCode() != null && !couriers.get(position).getOrgCode().equals(FApplication.getInstance().dataManager.getOrgCode())){
			holder.orgNameText.setText(CommonUtils.isEmpty(couriers.get(position).getOrgName()) ? "分部"
					: NameAbbreviator.abbreviate(couriers.get(position).getOrgName()));
			holder.orgCodeText.setText(couriers.get(position).getOrgCode());
		}else{
			holder.orgNameText.setText("无");
			holder.orgCodeText.setText("无");
		}
		return convertView;
	}
	
	/**
	 * Replaces only the list reference; the rows change once notifyDataSetChanged is called on
	 * this adapter.
	 */
	public void setCouriers(List<CourierResp> couriers) {
		this.couriers = couriers;
	}
	
	class DeleteHolder{
		TextView jobNoText;
		TextView orgCodeText;
		TextView nameText;
		TextView orgNameText;
	}
	
}
