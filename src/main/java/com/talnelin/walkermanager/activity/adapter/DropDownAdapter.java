/*
 * Renders a list of strings as drop-down menu rows, painting the row at selectedPosition with the
 * selected colour and background and every other row with the unselected ones.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talnelin.walkermanager.R;

import java.util.List;

public class DropDownAdapter extends BaseListAdapter {

	private Context context;
	private List<String> items;
	/**
	 * Starts at 0, so the first row is highlighted before any selection is made; -1 turns off all
	 * recolouring in bindView.
	 */
	private int selectedPosition = 0;

	public DropDownAdapter (Context context, List<String> items) {
		super(context, items, R.layout.listview_item_dropdownmenu);
		this.context = context;
		this.items = items;
	}

	@Override
	public void bindView(CommonViewHolder holder, Object item) {
		holder.setText(R.id.text, item.toString());

		if(selectedPosition != -1) {
			TextView text = (TextView) holder.getView(R.id.text);
			if(selectedPosition == holder.getPosition()) {
				text.setTextColor(context.getResources()
						.getColor(R.color.drop_down_selected));
				holder.getView(R.id.dropdown_rl).setBackgroundResource(R.color.check_bg);
			} else {
				text.setTextColor(context.getResources()
						.getColor(R.color.drop_down_unselected));
				holder.getView(R.id.dropdown_rl).setBackgroundResource(R.color.white);
			}
		}
	}

	/**
	 * Redraws all rows through notifyDataSetChanged, so both the old and the new highlighted rows
	 * are repainted.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;

		notifyDataSetChanged();
	}

}
