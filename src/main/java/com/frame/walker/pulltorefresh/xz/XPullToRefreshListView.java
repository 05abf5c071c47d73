/*
 * Extends a pull-to-refresh list with delayed refresh and load-more callbacks. Every constructor
 * runs initView, which enables both pull directions, sets the header and footer texts, and
 * installs a scroll listener and a refresh listener. Pulling, or stopping a scroll on the last
 * row, starts a LoadDataTask. That task sleeps for sleepTime on a worker thread, then calls the
 * LoadDataListener's onRefresh or onLoadMore on the UI thread. Scroll-triggered loads share
 * lastRefreshTime, which limits them to one per second.
 */
package com.frame.walker.pulltorefresh.xz;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListView;

import com.frame.walker.ResourceIndex;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.PullToRefreshListView;
import com.frame.walker.util.CommonUtils;

import java.util.Date;

public class  XPullToRefreshListView extends PullToRefreshListView {

	/**
	 * Stays false until enableLoadMore is called. It gates only the scroll-to-bottom path, not the
	 * pull-up gesture.
	 */
	private boolean canLoadMore;
	private LayoutInflater layoutInflater;
	private LoadDataListener loadDataListener;
	/* 防止多次请求 */
	private long lastRefreshTime;
	/**
	 * Delay in milliseconds before the listener callback. Each task reads it when its background
	 * work runs, so a later setSleepTime affects tasks that have not started sleeping.
	 */
	private int sleepTime = 500;

	public XPullToRefreshListView(Context context) {
		super(context);
		initView(context);
	}

	public XPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XPullToRefreshListView(Context context, PullMode.Mode mode) {
		super(context, mode);
		initView(context);
	}

	public XPullToRefreshListView(Context context, PullMode.Mode mode,
								  PullMode.AnimationStyle animationStyle) {
		super(context, mode, animationStyle);
		initView(context);
	}

	public void setLoadDataListener(LoadDataListener loadDataListener) {
		this.loadDataListener = loadDataListener;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	/**
	 * 开启滚动到底部自动加载更多：列表停在最后一行时调用 onLoadMore，Mode.DISABLED 时也有效
	 */
	public void enableLoadMore() {
		canLoadMore = true;
	}

	/**
	 * 初始化view
	 */
	private void initView(Context context) {
		// 初始化下拉刷新数据
		setMode(PullMode.Mode.BOTH);
		// Called after setMode so both the header and footer layouts get their labels.
		updateLabels();

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/**
		 * 创建滚动监听事件
		 */
		setOnScrollListener(new ScrollListener());
		/**
		 * 设置刷新事件
		 */
		setOnRefreshListener(new RefreshListener());
	}

	/**
	 * 检测刷新频率
	 */
	public synchronized boolean isRequestTooFrequent() {
		long currentTime = System.currentTimeMillis();
		// The timestamp is only stored when the call is allowed. With calls at t=0, t=600 and
		// t=1100, the second is rejected and the third passes, because 1100 - 0 >= 1000.
		if (currentTime - lastRefreshTime < 1000) {
			return true;
		}
		lastRefreshTime = currentTime;
		return false;
	}


	/**
	 * 刷新事件监听接口. <br>
	 */
	public interface LoadDataListener {

		// 刷新数据
		void onRefresh();

		// 加载更多
		void onLoadMore();

	}

	/**
	 * 刷新的动作类. <br>
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, String[]> {
		public boolean isLoadMore;

		/**
		 * 构造函数. <br>
		 *
		 * @param isLoadMore
		 *            是否是加载更多操作
		 */
		public LoadDataTask(boolean isLoadMore) {
			this.isLoadMore = isLoadMore;
		}

		@Override
		protected String[] doInBackground(Void... params) {

			return loadData(params);
		}

		@Override
		protected void onPostExecute(String[] result) {
			onLoadComplete(result);
		}

		protected String[] loadData(Void... params) {
			try {
				// An interrupt is ignored and null is still returned, so onPostExecute and the
				// listener callback still run.
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				// 中断时直接返回
			}
			return null;
		}

		protected void onLoadComplete(String[] result) {
			super.onPostExecute(result);

			// Runs on the UI thread. A missing listener is silently skipped.
			if (this.isLoadMore) {
				if (loadDataListener != null) {
					loadDataListener.onLoadMore();
				}
			} else {
				if (loadDataListener != null) {
					loadDataListener.onRefresh();
				}
			}
		}

	}

	/**
	 * 滚动监听器. <br>
	 */
	private class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {

				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Fires only when scrolling stops with the last position visible. A list that
					// fits on screen meets this on any idle event.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// Short-circuit order means the throttle timestamp only updates when a
						// listener is set and load-more is enabled.
						if (loadDataListener != null && canLoadMore && !isRequestTooFrequent()) {
							new LoadDataTask(true).execute();
						}
					}
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {

		}
	}

	/**
	 * 下拉刷新监听器. <br>
	 */
	private class RefreshListener implements PullMode.OnRefreshListener<ListView> {

		@Override
		public void onRefresh(PullMode<ListView> refreshView) {

			// A visible footer means a pull-up, so it loads more. This path skips both canLoadMore
			// and the frequency check.
			if (refreshView.isFooterShown()) {
				new LoadDataTask(true).execute();
			} else {
				new LoadDataTask(false).execute();
			}

		}

	}

	/**
	 * 设置下拉刷新和上拉加载的提示文字
	 */
	public void updateLabels(){
		getLoadingLayoutProxy(true, false).setPullLabel(getResources().getText(ResourceIndex.StringIds.pulltorefresh_torefresh));
		getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getText(ResourceIndex.StringIds.pulltorefresh_refreshing));
		getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getText(ResourceIndex.StringIds.pulltorefresh_refreshed));
		// The time is formatted when this method runs, so the label keeps that time until
		// updateLabels is called again.
		getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));

		// The (false, true) proxy targets the footer, so these labels apply to pull-up loading.
		getLoadingLayoutProxy(false, true).setPullLabel(getResources().getText(ResourceIndex.StringIds.pulltorefresh_toloadmore));
		getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getText(ResourceIndex.StringIds.pulltorefresh_loadmoring));
		getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getText(ResourceIndex.StringIds.pulltorefresh_loadmored));
	}
}
