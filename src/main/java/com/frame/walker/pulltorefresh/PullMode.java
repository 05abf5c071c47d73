package com.frame.walker.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Base of the pull-to-refresh views: a vertical box of header, refreshable view and footer.
 * Pulling down at the top of the refreshable view (Mode PULL_FROM_START) or up at its end
 * (PULL_FROM_END) reveals the header or footer; letting go once it is fully shown calls the
 * OnRefreshListener, and the view stays in the refreshing state until onRefreshComplete().
 *
 * @param <T> the refreshable view, e.g. ListView or ScrollView
 */
public abstract class PullMode<T extends View> extends LinearLayout {

	/** Which pulls the view answers. */
	public enum Mode {
		/** No pulling. */
		DISABLED,
		/** Pull down at the top, to refresh. */
		PULL_FROM_START,
		/** Pull up at the end, to load more. */
		PULL_FROM_END,
		/** Both. */
		BOTH
	}

	/** Look of the loading indicator. Only a progress wheel is drawn, whatever style is passed. */
	public enum AnimationStyle {
	}

	/** Called when the user lets go of a full pull. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullMode<V> refreshView);
	}

	/** Pulled distance = finger distance / FRICTION. */
	private static final float FRICTION = 2.0f;

	private static final int STATE_RESET = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	private Mode mode = Mode.PULL_FROM_START;
	private T refreshableView;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	private OnRefreshListener<T> onRefreshListener;

	private int state = STATE_RESET;
	/** Direction of the current pull or refresh: true when it comes from the end (footer). */
	private boolean fromEnd;
	private boolean beingDragged;
	private float initialY;
	private int touchSlop;
	/** Set once header, refreshable view and footer are in; later children go into the refreshable view. */
	private boolean built;

	public PullMode(Context context) {
		super(context);
		init(context, null);
	}

	public PullMode(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullMode(Context context, Mode mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	public PullMode(Context context, Mode mode, AnimationStyle animationStyle) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	/** Makes the refreshable view; attrs are those of this view's XML tag, or null. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its very end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		refreshableView = createRefreshableView(context, attrs);
		// The XML id belongs to this view only.
		refreshableView.setId(View.NO_ID);

		addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		headerLayout.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
		built = true;
	}

	/** Children from XML (after construction) go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!built) {
			super.addView(child, index, params);
		} else if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable view is not a ViewGroup, so it takes no children");
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/** Ends the refreshing state and hides header and footer. */
	public void onRefreshComplete() {
		reset();
	}

	/** True while the footer is out, i.e. the current refresh was started by a pull up. */
	public boolean isFooterShown() {
		return footerLayout.getVisibility() == View.VISIBLE;
	}

	/** True when no refresh runs and the refreshable view sits at an edge the mode lets the user pull from. */
	public boolean isReadyForPull() {
		if (state == STATE_REFRESHING) {
			return false;
		}
		return (permitsStart() && isReadyForPullStart()) || (permitsEnd() && isReadyForPullEnd());
	}

	/** Texts of the header (includeStart) and/or the footer (includeEnd). */
	public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.addLayout(headerLayout);
		}
		if (includeEnd) {
			proxy.addLayout(footerLayout);
		}
		return proxy;
	}

	private boolean permitsStart() {
		return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
	}

	private boolean permitsEnd() {
		return mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialY = event.getY();
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				checkDragStart(event.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				beingDragged = false;
				break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when the refreshable view did not take the touch.
				if (isReadyForPull()) {
					initialY = event.getY();
					beingDragged = false;
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				checkDragStart(event.getY());
				if (beingDragged) {
					pullBy(event.getY() - initialY);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (beingDragged) {
					beingDragged = false;
					release();
					return true;
				}
				break;
		}
		return false;
	}

	private void checkDragStart(float y) {
		if (beingDragged) {
			return;
		}
		float dy = y - initialY;
		if (dy > touchSlop && permitsStart() && isReadyForPullStart()) {
			beingDragged = true;
			fromEnd = false;
		} else if (dy < -touchSlop && permitsEnd() && isReadyForPullEnd()) {
			beingDragged = true;
			fromEnd = true;
		}
	}

	/** Shows the header (dy > 0) or footer (dy < 0) to a height of |dy| / FRICTION. */
	private void pullBy(float dy) {
		LoadingLayout layout = fromEnd ? footerLayout : headerLayout;
		// Moving back past the starting point just closes the layout.
		int distance = (dy > 0) == fromEnd ? 0 : Math.round(Math.abs(dy) / FRICTION);
		layout.setVisibility(View.VISIBLE);
		layout.setShownHeight(distance);
		if (distance >= layout.getContentHeight()) {
			if (state != STATE_RELEASE_TO_REFRESH) {
				state = STATE_RELEASE_TO_REFRESH;
				layout.showRelease();
			}
		} else if (state != STATE_PULLING) {
			state = STATE_PULLING;
			layout.showPull();
		}
	}

	/** A full pull starts the refresh; a short one springs back. */
	private void release() {
		if (state == STATE_RELEASE_TO_REFRESH) {
			state = STATE_REFRESHING;
			LoadingLayout layout = fromEnd ? footerLayout : headerLayout;
			layout.setShownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.showRefreshing();
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh(this);
			}
		} else {
			reset();
		}
	}

	private void reset() {
		state = STATE_RESET;
		beingDragged = false;
		headerLayout.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
		headerLayout.setShownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		footerLayout.setShownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		headerLayout.showPull();
		footerLayout.showPull();
	}
}
