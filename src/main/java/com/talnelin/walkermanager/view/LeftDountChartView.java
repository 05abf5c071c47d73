/*
 * Shows three counts as percentage slices of an XCL-Charts donut chart, with a sweep-in animation
 * and a whole-view click callback. setPieData refills the chartData list, the same list
 * configureChart hands to the chart, and render draws it on each invalidation. init starts a
 * background thread that grows the chart's total angle over about 0.7 seconds and requests a
 * redraw after each step. A lifted finger anywhere on the view reports to the registered listener.
 */
package com.talnelin.walkermanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.talnelin.walkermanager.R;

import java.math.BigDecimal;
import java.util.LinkedList;

import org.xclcharts.chart.DountChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.ChartView;

/**
 * 圆环，百分比计算和显示
 */

public class LeftDountChartView extends ChartView implements Runnable {

	/**
	 * One chart instance is shared by configuration, the animation thread, sizing and rendering.
	 */
	private DountChart chart = new DountChart();

	/**
	 * The same list object is given to the chart in configureChart and again in startAnimation,
	 * and setPieData clears and refills it in place.
	 */
	private LinkedList<PieData> chartData = new LinkedList<PieData>();

	private OnMyClickListener clickListener = null;

	public LeftDountChartView(Context context) {
		super(context);
		init();
	}

	public LeftDountChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LeftDountChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The chart draws into the view's current size, so it must follow every size change.
		chart.setChartRange(w, h);
	}

	private void init() {
		configureChart();
		// The animation starts during construction, before any setPieData call on this instance,
		// and setPieData does not restart it.
		new Thread(this).start();
		this.bindTouch(this, chart);
		this.restTouchBind();
	}

	/**
	 * 设置图表的内边距
	 */
	protected int[] getBarLnDefaultSpadding() {
		int[] ltrb = new int[4];
		ltrb[0] = DensityUtil.dip2px(getContext(), 30);// left
		ltrb[1] = DensityUtil.dip2px(getContext(), 0);// top
		ltrb[2] = DensityUtil.dip2px(getContext(), 30);
		ltrb[3] = DensityUtil.dip2px(getContext(), 0);
		return ltrb;
	}

	protected int[] getPieDefaultSpadding() {
		int[] ltrb = new int[4];
		ltrb[0] = DensityUtil.dip2px(getContext(), 30);
		ltrb[1] = DensityUtil.dip2px(getContext(), 0);// top
		ltrb[2] = DensityUtil.dip2px(getContext(), 30);
		ltrb[3] = DensityUtil.dip2px(getContext(), 0);
		return ltrb;
	}

	private void configureChart() {
		try {

			// Only the pie padding is applied: 30 dp left and right and none at top and bottom,
			// converted to pixels.
			int[] ltrb = getPieDefaultSpadding();
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);

			chart.setDataSource(chartData);
			chart.setLabelStyle(XEnum.SliceLabelStyle.HIDE);
			chart.getLabelPaint().setColor(Color.WHITE); // 设置标签颜色

			// 设置图例
			chart.getPlotLegend().hide();

			// 需要设置setApplyBackgroundColor(true)，
			// 否则设置了无效。由它来控制背景色。
			chart.setApplyBackgroundColor(true);
			chart.setBackgroundColor(Color.parseColor("#FFFFFF"));
			chart.getInnerPaint().setColor(Color.parseColor("#FFFFFF"));

			// 显示
			chart.saveLabelsPosition(XEnum.LabelSaveType.ALL);
			chart.ActiveListenItemClick();
			chart.showClikedFocus();
			chart.setInnerRadius(0.5f);
			chart.setInitialAngle(270f);
			chart.setSelectedOffset(80f);
		} catch (Exception e) {
			// A configuration error is logged, and the chart keeps the settings applied before the
			// failure.
			Log.e("DountChartView", e.toString());
		}
	}

	/**
	 * 设置显示的数据及相应的描述
	 */
	public void setPieData(double pendingNum, double deliveredNum,
			double abnormalNum) {
		// setPieData only rewrites the list and does not request a redraw itself.
		chartData.clear();
		// With all three counts at zero the division below would be by zero, so one placeholder
		// slice filling the whole ring is shown instead.
		if (pendingNum == 0 && deliveredNum == 0 && abnormalNum == 0) {
			chartData.add(new PieData("无", "0", 100, Color
					.parseColor("#e7e7e7"), true));
		} else {
			// Example: counts 2, 1 and 1 sum to 4, giving shares of 0.5, 0.25 and 0.25, drawn as
			// slices of 50, 25 and 25.
			float countNum = (float) (pendingNum + deliveredNum + abnormalNum);
			// Shares are rounded down to three decimals, so the slices never total more than 100.
			// For example, 1, 1, 1 gives 33.3 each, 99.9 in total.
			double pendingPercentage = new BigDecimal(pendingNum / countNum)
					.setScale(3, BigDecimal.ROUND_FLOOR).doubleValue();
			double deliveredPercentage = new BigDecimal(deliveredNum
					/ countNum)
					.setScale(3, BigDecimal.ROUND_FLOOR).doubleValue();
			double abnormalPercentage = new BigDecimal(abnormalNum / countNum)
					.setScale(3, BigDecimal.ROUND_FLOOR).doubleValue();
			chartData.add(new PieData("待派", "0", pendingPercentage * 100,
					getResources().getColor(R.color.main_chart_green), true));
			chartData.add(new PieData("已派", "0", deliveredPercentage * 100,
					getResources().getColor(R.color.main_chart_red), true));
			chartData.add(new PieData("异常", "0", abnormalPercentage * 100,
					getResources().getColor(R.color.main_chart_yellow), true));
		}
	}

	@Override
	public void render(Canvas canvas) {
		try {
			chart.render(canvas);
		} catch (Exception e) {
			Log.e("DountChartView", e.toString());
		}
	}

	@Override
	public void run() {
		try {
			startAnimation();
		} catch (Exception e) {
			// startAnimation already catches its own exceptions, including an interrupt during
			// sleep, so this catch only guards the call.
			Thread.currentThread().interrupt();
		}
	}

	private void startAnimation() {
		try {
			chart.setDataSource(chartData);

			// Frames 1 to 70 grow the angle by 5 degrees each, 10 ms apart, reaching 350. Frame 71
			// would give 355 but is set to 358.
			for (int i = 1; i < 72; ++i) {
				Thread.sleep(10);
				chart.setTotalAngle(5 * i);
				if (71 == i) {
					// 最后一帧固定为358度
					chart.setTotalAngle(358.0f);
				}
				// postInvalidate is used because this loop runs off the UI thread.
				postInvalidate();
			}
		} catch (Exception e) {
			Thread.currentThread().interrupt();
		}
	}

	public interface OnMyClickListener {
		public void onClick();
	}

	public void setOnMyClickListener(OnMyClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// The callback fires on every lifted finger after the chart's own touch handling, not only
		// when a slice is hit.
		if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
			clickListener.onClick();
		}
		// Returning true keeps the rest of each gesture coming to this view, so ACTION_UP is
		// delivered.
		return true;
	}

}
