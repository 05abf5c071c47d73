/*
 * Pager adapter whose pages are the caller's views, shown in list order.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器：每页就是调用方列表里的一个View，页数与顺序跟随列表。
 */
public class GuidePagerAdapter extends PagerAdapter {

	private List<View> views;

	/**
	 * The list is kept by reference, so a caller that changes it must call notifyDataSetChanged on
	 * this adapter.
	 */
	public GuidePagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page View itself, so the key matches only by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
