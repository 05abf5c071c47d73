package com.frame.walker.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a sound wave: a line through datasCount points spread over the width. Each value of
 * setDatas is a point's distance from the middle line in dp, alternately above and below, so
 * louder input gives a taller wave. reset() draws a flat line.
 */
public class WaveView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private int datasCount = 10;
	private int[] datas = new int[0];

	public WaveView(Context context) {
		super(context);
		init();
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics()));
		paint.setColor(Color.BLACK);
	}

	public void setLineColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	/** Number of points across the width; at least 2. */
	public void setDatasCount(int count) {
		datasCount = Math.max(count, 2);
		invalidate();
	}

	/** Point heights in dp, newest first; values past datasCount are not drawn. */
	public void setDatas(int[] datas) {
		this.datas = datas == null ? new int[0] : datas.clone();
		invalidate();
	}

	public void reset() {
		datas = new int[0];
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float half = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float middle = getPaddingTop() + half;
		float density = getResources().getDisplayMetrics().density;
		float step = width / (datasCount - 1);
		path.reset();
		for (int i = 0; i < datasCount; i++) {
			float amplitude = i < datas.length ? Math.min(datas[i] * density, half) : 0f;
			float x = getPaddingLeft() + i * step;
			float y = (i % 2 == 0) ? middle - amplitude : middle + amplitude;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
