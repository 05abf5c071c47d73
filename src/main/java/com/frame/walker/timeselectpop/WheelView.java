package com.frame.walker.timeselectpop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: three rows are visible and the middle one is the selection. Scrolling
 * and letting go snaps to the nearest item; tapping an item selects it too. Either way the
 * OnWheelViewListener hears of it. setSeletion only moves the wheel and tells no listener.
 */
public class WheelView extends ScrollView {

	/** Receives the item chosen by the user. */
	public static class OnWheelViewListener {
		/**
		 * @param selectedIndex position of item in the list given to setItems
		 */
		public void onSelected(int selectedIndex, String item) {
		}
	}

	/** Empty rows above the first and below the last item, so each can reach the middle. */
	private static final int OFFSET = 1;
	private static final int DISPLAY_COUNT = OFFSET * 2 + 1;
	private static final int ITEM_HEIGHT_DP = 40;
	private static final int SETTLE_CHECK_MS = 50;

	private final LinearLayout itemsLayout;
	private final List<String> items = new ArrayList<>();
	private final int itemHeight;
	private int selectedIndex;
	private OnWheelViewListener onWheelViewListener;
	private int lastScrollY = -1;

	/** After a touch ends, waits for the fling to stop, then snaps and reports. */
	private final Runnable settleTask = new Runnable() {
		@Override
		public void run() {
			int scrollY = getScrollY();
			if (scrollY != lastScrollY) {
				lastScrollY = scrollY;
				postDelayed(this, SETTLE_CHECK_MS);
				return;
			}
			if (items.isEmpty()) {
				return;
			}
			int index = Math.max(0, Math.min(Math.round(scrollY / (float) itemHeight), items.size() - 1));
			if (index != selectedIndex) {
				userSelect(index);
			} else {
				smoothScrollTo(0, index * itemHeight);
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		itemHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
				getResources().getDisplayMetrics()));
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(itemsLayout);
	}

	public void setItems(List<String> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		selectedIndex = 0;
		itemsLayout.removeAllViews();
		for (int i = 0; i < OFFSET; i++) {
			itemsLayout.addView(createRow(""));
		}
		for (int i = 0; i < items.size(); i++) {
			TextView row = createRow(items.get(i));
			final int position = i;
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					userSelect(position);
				}
			});
			itemsLayout.addView(row);
		}
		for (int i = 0; i < OFFSET; i++) {
			itemsLayout.addView(createRow(""));
		}
		refreshRows();
		requestLayout();
	}

	/** Moves the wheel to item position without telling the listener. */
	public void setSeletion(int position) {
		if (items.isEmpty()) {
			return;
		}
		selectedIndex = Math.max(0, Math.min(position, items.size() - 1));
		refreshRows();
		scrollToSelected(false);
	}

	/** The selected item, or "" when there are no items. */
	public String getSeletedItem() {
		if (items.isEmpty()) {
			return "";
		}
		return items.get(selectedIndex);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		onWheelViewListener = listener;
	}

	private TextView createRow(String text) {
		TextView row = new TextView(getContext());
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		row.setGravity(Gravity.CENTER);
		row.setSingleLine(true);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.setText(text);
		return row;
	}

	private void userSelect(int position) {
		selectedIndex = position;
		refreshRows();
		scrollToSelected(true);
		if (onWheelViewListener != null) {
			onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
		}
	}

	/** The selected row is dark, the others grey. */
	private void refreshRows() {
		for (int i = 0; i < items.size(); i++) {
			TextView row = (TextView) itemsLayout.getChildAt(i + OFFSET);
			row.setTextColor(i == selectedIndex ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
		}
	}

	private void scrollToSelected(boolean smooth) {
		if (smooth) {
			smoothScrollTo(0, selectedIndex * itemHeight);
			return;
		}
		scrollTo(0, selectedIndex * itemHeight);
		// Before the first layout ScrollView cannot scroll yet, so this is done again afterwards.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, selectedIndex * itemHeight);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * DISPLAY_COUNT, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollTo(0, selectedIndex * itemHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(settleTask);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastScrollY = -1;
			removeCallbacks(settleTask);
			postDelayed(settleTask, SETTLE_CHECK_MS);
		}
		return handled;
	}
}
