/*
 * Shows couriers as checkable rows and keeps the chosen ones in a selection list that survives row
 * recycling. getView sets each check box from that list and makes a tap on the row layout toggle
 * both the box and the list. After each tap it switches the optional select-all label by whether
 * every shown courier is selected. selectAll and clearSelection rewrite the selection from outside
 * and refresh the rows.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrafen.sdk.manage.resp.CourierResp;
import com.talnelin.walkermanager.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseCourierAdapter extends BaseAdapter{
	@SuppressWarnings("unused")
	private Context context;
	private List<CourierResp> couriers;
	private LayoutInflater inflater;
	/**
	 * Selected couriers, matched through equals by contains and remove; created in the
	 * constructor, so it is not null afterwards.
	 */
	private List<CourierResp> selected = null;
	/**
	 * Optional label updated on each tap; it stays null until setSelectAllView is called, and taps
	 * then skip the label.
	 */
	private TextView selectAllView;
	
	public ChooseCourierAdapter(Context context, List<CourierResp> couriers){
		this.context = context;
		this.couriers = couriers;
		this.inflater = LayoutInflater.from(context);
	
		selected = new ArrayList<CourierResp>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChooseHolder holder;
		if(convertView == null){
			holder = new ChooseHolder();
			convertView = inflater.inflate(R.layout.listview_item_choose, null);
			
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_courier);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_courier);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.chooseCourier_ll);
			
			convertView.setTag(holder);
		}else{
			holder = (ChooseHolder) convertView.getTag();
		}
		
		final CourierResp resp = couriers.get(position);
		
		// With an empty name the row reads the job number, a tab, then the word for courier.
		if(!TextUtils.isEmpty(resp.getName())){
			holder.nameText.setText(resp.getJobNo()+"\t"+resp.getName());
		}else{
			holder.nameText.setText(resp.getJobNo()+"\t快递员");
		}
		
		
		// The check box is set from the selection on every bind, since a recycled row still holds
		// the previous courier's checked state.
		if(selected.contains(couriers.get(position))){
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The box's current state decides the toggle, which keeps the box and the
				// selection in step.
				if(holder.checkBox.isChecked()){
					holder.checkBox.setChecked(false);
					selected.remove(couriers.get(position));
				}else{
					holder.checkBox.setChecked(true);
					selected.add(couriers.get(position));
				}
				
				// Every shown courier must be in selected. For example, 5 couriers with all 5 ticked
				// shows the cancel-all label.
				if(selected.containsAll(couriers)){
					if(selectAllView != null){
						selectAllView.setText("取消全选");
					}
				}else{
					if(selectAllView != null){
						selectAllView.setText("全选");
					}
				}
			}
		});
		return convertView;
	}
	public class ChooseHolder{
		TextView nameText;
		CheckBox checkBox;
		LinearLayout layout;
	}
	
	public void setCouriers(List<CourierResp> couriers) {
		this.couriers = couriers;
	}
	/**
	 * 全选另一个集合的所有数据
	 */
	public void selectAll(List<CourierResp> list){
		// A null or empty list leaves the selection untouched; otherwise the selection is replaced
		// by that list's couriers, which need not be the ones shown.
		if(list != null && list.size() != 0){
			if(selected != null){
				selected.clear();
			}
			for(int i=0;i<list.size();i++){
				selected.add(list.get(i));
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 清除所有选中的数据
	 */
	public void clearSelection(){
		if(selected != null){
			selected.clear();
			notifyDataSetChanged();
		}
	}
	
	public List<CourierResp> getSelected() {
		return selected;
	}
	
	public void addSelected(CourierResp courier){
		selected.add(courier);
	}
	
	public void setSelectAllView(TextView selectAllView) {
		this.selectAllView = selectAllView;
	}
	
}
