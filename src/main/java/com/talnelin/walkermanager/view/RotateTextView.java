/*
 * Rotates the canvas 45 degrees around its measured centre and only then lets TextView draw, so
 * the normal text rendering lands in the turned coordinates.
 */
package com.talnelin.walkermanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 以控件中心为轴将文字旋转45度绘制
 */

public class RotateTextView extends TextView {

	public RotateTextView(Context context) {
		super(context, null);

	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.rotate(45, getMeasuredWidth() / 2, getMeasuredHeight() / 2);

		super.onDraw(canvas);
	}

}
