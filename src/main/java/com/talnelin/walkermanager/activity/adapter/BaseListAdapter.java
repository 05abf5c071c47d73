/*
 * Generic list adapter over a List<T> and one row layout: getView obtains a CommonViewHolder for
 * the row, passes it with the item to the subclass's bindView, and returns the holder's convert
 * view.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter{
	protected Context context;
	protected List<T> items;
	protected int layoutRes;
	public BaseListAdapter(Context context, List<T> items, int layoutRes) {
		this.context = context;
		this.items = items;
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view asks for no items or row views.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = CommonViewHolder.obtain(context, convertView, parent, layoutRes, position);
		bindView(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void bindView(CommonViewHolder helper, T item);


}
