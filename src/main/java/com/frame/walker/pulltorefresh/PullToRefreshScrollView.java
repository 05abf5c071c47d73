/*
 * Adapts a ScrollView to PullMode. createRefreshableView builds the inner view from the tag's XML
 * attributes, and the two readiness checks report whether the content is scrolled to its top or to
 * its end.
 */
package com.frame.walker.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull-to-refresh ScrollView. The child given in XML goes into the inner ScrollView.
 */
public class PullToRefreshScrollView extends PullMode<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// With no child there is nothing to scroll, so both ends count as reached.
		if (child == null) {
			return true;
		}
		// Example: a child 1500 px tall in a 600 px view is ready at scrollY 900. A child shorter
		// than the view gives a negative bound, so any scrollY passes.
		return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
