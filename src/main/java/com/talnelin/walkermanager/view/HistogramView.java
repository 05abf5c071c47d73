package com.talnelin.walkermanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 柱状图中的一根柱子：按比例(0~1)填充控件，带生长动画
 */
public class HistogramView extends View {

	/** 横向，从左往右长 */
	public static final int HORIZONTAL = 0;
	/** 竖向，从下往上长 */
	public static final int VERTICAL = 1;

	private final Paint ratePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 目标比例 */
	private double progress;
	/** 当前已画出的比例 */
	private double drawnProgress;
	private int orientation = HORIZONTAL;
	/** 每帧增长的百分点 */
	private int animRate = 1;

	public HistogramView(Context context) {
		super(context);
		ratePaint.setStyle(Paint.Style.FILL);
	}

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ratePaint.setStyle(Paint.Style.FILL);
	}

	/** 设置比例，超出0~1的按边界算 */
	public void setProgress(double progress) {
		this.progress = Math.max(0, Math.min(1, progress));
		drawnProgress = 0;
		invalidate();
	}

	/** 柱子颜色，如"#F26122" */
	public void setRateBackgroundColor(String color) {
		ratePaint.setColor(Color.parseColor(color));
		invalidate();
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		invalidate();
	}

	public void setAnimRate(int animRate) {
		this.animRate = animRate > 0 ? animRate : 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawnProgress < progress) {
			drawnProgress = Math.min(progress, drawnProgress + animRate / 100.0);
		}
		int width = getWidth();
		int height = getHeight();
		if (orientation == VERTICAL) {
			float top = (float) (height * (1 - drawnProgress));
			canvas.drawRect(0, top, width, height, ratePaint);
		} else {
			canvas.drawRect(0, 0, (float) (width * drawnProgress), height, ratePaint);
		}
		// 没长到目标时继续下一帧
		if (drawnProgress < progress) {
			postInvalidate();
		}
	}
}
