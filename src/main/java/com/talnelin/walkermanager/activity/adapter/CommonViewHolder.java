/*
 * Wraps one inflated list row so that its child views are looked up only once. obtain either
 * inflates a new row and stores the holder in the row's tag, or gets the holder back from a
 * recycled row's tag. getView caches findViewById results by id, and the setter methods go through
 * that cache and return the holder so that calls can be chained. position is rewritten on every
 * obtain, so getPosition reports the latest bind.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder {
	private View convertView;
	// 缓存convertView内的子元素
	private SparseArray<View> views = new SparseArray<>();
	private Context context;
	public int position;

	public CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Storing the holder as the tag is what lets obtain recover it when this row comes back as
		// a convertView.
		view.setTag(this);
		this.convertView = view;
	}

	public static CommonViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		CommonViewHolder holder;
		if (convertView == null) {
			holder = new CommonViewHolder(context, parent, layoutId);
		} else {
			// Any non-null convertView must have been inflated by this class, or the cast fails.
			holder = (CommonViewHolder) convertView.getTag();
			holder.convertView = convertView;
		}
		holder.position = position;
		return holder;
	}

	/**
	 * 获取子元素
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		// On a miss the view is found once and cached; a null lookup result is retried on the next
		// call, because get returns null for it too.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	/**
	 * 获取convertView对象
	 */
	public View getConvertView() {
		return convertView;
	}

	/**
	 * 返回当前显示的位置
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * 为TextView设置文字
	 */
	public CommonViewHolder setText(int viewId, CharSequence text) {
		View view = getView(viewId);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
		return this;
	}

	/**
	 * 为ImageView设置图片，其他控件设置背景
	 */
	public CommonViewHolder setImageResource(int viewId, int resId) {
		View view = getView(viewId);
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			// Views that are not images get the drawable as their background instead.
			view.setBackgroundResource(resId);
		}
		return this;
	}

	/**
	 * 为view设置onclick监听器
	 */
	public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		view.setOnClickListener(listener);
		return this;
	}

	/**
	 * 设置控件的显示样式
	 */
	public CommonViewHolder setVisibility(int viewId, int visibility) {
		View view = getView(viewId);
		view.setVisibility(visibility);
		return this;
	}
}
