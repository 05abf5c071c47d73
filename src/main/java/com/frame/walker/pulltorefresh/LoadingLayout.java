package com.frame.walker.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header or footer of a PullMode view: a progress wheel and a label (pull / release / refreshing
 * text) with a "last updated" line below. While the user pulls, PullMode sets its height to the
 * pull distance, so the content shows a little more the further the pull goes.
 */
public class LoadingLayout extends FrameLayout {

	private final LinearLayout content;
	private final ProgressBar progressBar;
	private final TextView labelView;
	private final TextView subLabelView;

	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;

	/**
	 * @param atStart true for the header (content sits at the bottom edge, next to the list), false
	 *                for the footer (content at the top edge)
	 */
	public LoadingLayout(Context context, boolean atStart) {
		super(context);
		int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics()));

		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(padding, padding, padding, padding);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressParams.rightMargin = padding;
		content.addView(progressBar, progressParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		labelView = new TextView(context);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		labelView.setTextColor(Color.DKGRAY);
		texts.addView(labelView);
		subLabelView = new TextView(context);
		subLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		subLabelView.setTextColor(Color.GRAY);
		subLabelView.setVisibility(View.GONE);
		texts.addView(subLabelView);
		content.addView(texts);

		addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, atStart ? Gravity.BOTTOM : Gravity.TOP));
	}

	public void setPullLabel(CharSequence label) {
		pullLabel = label;
	}

	public void setReleaseLabel(CharSequence label) {
		releaseLabel = label;
	}

	public void setRefreshingLabel(CharSequence label) {
		refreshingLabel = label;
	}

	/** Shown under the label; empty hides the line. */
	public void setLastUpdatedLabel(CharSequence label) {
		subLabelView.setText(label);
		subLabelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	/** Height of the content at its natural size: how far the user must pull to release. */
	int getContentHeight() {
		content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return content.getMeasuredHeight();
	}

	/** height in pixels, or ViewGroup.LayoutParams.WRAP_CONTENT for the full content. */
	void setShownHeight(int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params.height != height) {
			params.height = height;
			setLayoutParams(params);
		}
	}

	void showPull() {
		progressBar.setVisibility(View.GONE);
		labelView.setText(pullLabel);
	}

	void showRelease() {
		progressBar.setVisibility(View.GONE);
		labelView.setText(releaseLabel);
	}

	void showRefreshing() {
		progressBar.setVisibility(View.VISIBLE);
		labelView.setText(refreshingLabel);
	}
}
