/*
 * A 3 by 3 pattern lock: the finger selects dots, a line joins them in selection order, and
 * lifting the finger turns the selection into a string of dot indexes that is checked against an
 * optional key. onLayout builds the dot grid once from the width, and onTouchEvent updates the
 * shared selection state. onDraw reads that state, together with inputEnabled and isCorrect, to
 * choose colors. After the finger lifts, input stays disabled and the result stays shown until
 * resetAfterDelay clears the state, and the listener receives the entered string whether or not it
 * matched.
 */
package com.talnelin.walkermanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.R;

import java.util.ArrayList;
import java.util.List;

public class GestureLockView extends View {
	/**
	 * Built lazily in onLayout and null until the view is at least 6 pixels wide; onDraw and
	 * onTouchEvent index it directly.
	 */
	private HitRegion dots[];// 坐标值
	/**
	 * Dot tags in the order they were first touched; a dot is never added twice.
	 */
	private List<Integer> selectedIds = new ArrayList<Integer>();// 被选中选项的id
	private Paint selectedPaint;// 画笔
	private Paint normalPaint;// 画笔
	private Paint fillPaint;// 画笔
	private Paint pathPaint;// 画笔
	private Paint borderPaint;// 画笔
	/**
	 * lastX and lastY are the end point of the trailing segment drawn from the last selected dot
	 * to the finger.
	 */
	private int lastX;// 上次移动的X轴坐标
	private int lastY;// 上次移动的Y轴坐标
	/**
	 * False from the finger lift until the delayed reset runs; meanwhile touches are ignored and
	 * the trailing segment is not drawn.
	 */
	private boolean inputEnabled = true;
	private Path path = new Path();

	private int normalColor = Color.rgb(108, 119, 138);// 非选中颜色
	private int correctColor = getResources().getColor(R.color.graymiddle);// 选中颜色
	private int fillColor = getResources().getColor(R.color.grayblack);// 中间点的颜色
	private int pathColor = getResources().getColor(R.color.grayblack);// 连线的颜色
	private int errorColor = Color.argb(255, 184, 29, 27);// 错误颜色

	private OnGestureFinishListener gestureListener;
	private String key; // 密码传入key
	/**
	 * Only read when input is disabled, where a false value switches drawing to the error color.
	 */
	private boolean isCorrect;// 输入是否正确

	public GestureLockView(Context context) {
		super(context);
		initPaints();
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public GestureLockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		this.gestureListener = listener;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec for both dimensions makes the measured height follow the width,
		// which keeps the grid square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (dots == null) {
			// Example: a width of 600 gives offset 100 and spacing 200, so dot centers fall at
			// 100, 300 and 500 on each axis, with radius 60.
			int offset = getWidth() / 6;// 中心点距离边距的距离=宽除以6
			int dotVal = getWidth() / 6;// 中心点距离=宽除6
			if (dotVal <= 0) {
				return;
			}

			dots = new HitRegion[9];

			int index = 0;
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					HitRegion dot = new HitRegion();
					// Tags run 0 to 8 row by row, and each tag equals the dot's index in dots,
					// which drawPath relies on.
					dot.setTag(i * 3 + j);
					dot.setCenterX(offset + j * dotVal * 2);
					dot.setCenterY(offset + i * dotVal * 2);
					dot.setRadius(offset * 0.6f);
					dots[index] = dot;
					index++;
				}
			}
		}

	}

	/**
	 * 初始化画笔
	 */
	private void initPaints() {
		normalPaint = new Paint();
		normalPaint.setAntiAlias(true);
		normalPaint.setStrokeWidth(3f);
		normalPaint.setStyle(Paint.Style.STROKE);

		selectedPaint = new Paint();
		selectedPaint.setAntiAlias(true);
		selectedPaint.setStrokeWidth(3f);
		selectedPaint.setStyle(Paint.Style.STROKE);

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);

		pathPaint = new Paint();
		pathPaint.setAntiAlias(true);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeWidth(6f);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < dots.length; i++) {
			// Normal colors apply while drawing or after a correct result; after a wrong result
			// every selected dot, its center and the line use the error color. The paints are
			// shared, so drawPath uses the path color left by the last dot.
			if (inputEnabled || isCorrect) {
				if (dots[i].isSelected()) {
					selectedPaint.setColor(correctColor);
					fillPaint.setColor(fillColor);
					pathPaint.setColor(pathColor);
				} else {
					normalPaint.setColor(normalColor);
					fillPaint.setColor(fillColor);
					pathPaint.setColor(pathColor);
				}
			} else {
				selectedPaint.setColor(errorColor);
				fillPaint.setColor(errorColor);
				pathPaint.setColor(errorColor);
			}
			if (dots[i].isSelected()) {
				canvas.drawCircle(dots[i].getCenterX(), dots[i].getCenterY(),
						dots[i].getRadius(), selectedPaint);
				drawDotCenter(dots[i], canvas);
			} else {
				canvas.drawCircle(dots[i].getCenterX(), dots[i].getCenterY(),
						dots[i].getRadius(), normalPaint);
			}

		}
		drawPath(canvas);
	}

	/**
	 * 画线
	 * 
	 * @param canvas
	 */
	private void drawPath(Canvas canvas) {
		// The path is rebuilt from selectedIds on every frame instead of being extended.
		path.reset();
		if (selectedIds.size() > 0) {
			for (int i = 0; i < selectedIds.size(); i++) {
				int id = selectedIds.get(i);
				if (i == 0) {
					// 移动到起点
					path.moveTo(dots[id].getCenterX(), dots[id].getCenterY());
				} else {
					path.lineTo(dots[id].getCenterX(), dots[id].getCenterY());
				}
			}
			// The segment to the finger is left off once the finger lifts, so the finished pattern
			// ends at its last dot.
			if (inputEnabled) {
				path.lineTo(lastX, lastY);
			}

			canvas.drawPath(path, pathPaint);
		}
	}

	/**
	 * 画选中后的实心点
	 * 
	 * @param dot
	 * @param canvas
	 */
	private void drawDotCenter(HitRegion dot, Canvas canvas) {
		canvas.drawCircle(dot.getCenterX(), dot.getCenterY(),
				dot.getRadius() / 3, fillPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (inputEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				lastX = (int) event.getX();
				lastY = (int) event.getY();
				for (int i = 0; i < dots.length; i++) {
					if (dots[i].containsPoint(lastX, lastY)) {
						dots[i].setSelected(true);
						if (!selectedIds.contains(dots[i].getTag())) {
							selectedIds.add(dots[i].getTag());
						}
					}
				}
				this.invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture is cleared at once without reporting to the listener.
				resetAfterDelay(0);
				break;
			case MotionEvent.ACTION_UP:
				inputEnabled = false;
				// Tags are single digits, so dots 0, 1, 2 and 5 give "0125".
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < selectedIds.size(); i++) {
					sb.append(selectedIds.get(i));
				}
				// Fewer than four dots is always wrong, and with no key set any pattern of four or
				// more dots counts as correct.
				if (sb.length() < 4) { // 密码长度不够
					isCorrect = false;
				} else {
					if (!CommonUtils.isEmpty(key)) { // 判读密码是否正确

						isCorrect = key.equals(sb.toString());
					} else {
						isCorrect = true; // 如果没传入key，默认正确
					}
				}
				if (this.gestureListener != null) {
					this.gestureListener.onGestureFinished(sb.toString());
				}
				invalidate();
				// The result stays on screen for 500 ms before the reset re-enables input.
				resetAfterDelay(500);
			}
		}
		return true;
	}

	/**
	 * 延迟重置输入
	 * 
	 * @param delay
	 *            延迟时长(ms)
	 */
	public void resetAfterDelay(int delay) {
		// The handler is created on the calling thread, so the reset runs on that thread's looper;
		// both callers here run inside touch handling.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				lastX = lastY = 0;
				for (int i = 0; i < dots.length; i++) {
					dots[i].setSelected(false);
				}
				selectedIds.clear();
				path.reset();
				inputEnabled = true;
				// Redraws the cleared grid.
				GestureLockView.this.postInvalidate();
			}
		}, delay);
	}

	/**
	 * 手势完成后的回调接口
	 */
	public interface OnGestureFinishListener {
		/**
		 * 手势完成时调用
		 * 
		 * @param key
		 *            输入密码
		 */
		void onGestureFinished(String key);
	}

}
