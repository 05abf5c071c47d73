/*
 * Draws two line series over shared category labels with an XCL-Charts area chart, and shows a
 * toast for a tapped point. setData turns the caller's arrays into the shared category list, the
 * series list and the axis maximum. configureChart then pushes those fields into the chart, and
 * invalidate triggers render. The chart and both lists live as long as the view, so each setData
 * clears and refills the same lists. Touch is bound to the chart in init, and a lifted finger is
 * resolved to a series index and a point index.
 */
package com.talnelin.walkermanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.AreaChart;
import org.xclcharts.chart.AreaData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.PointPosition;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.ChartView;

public class FoldlineChartView extends ChartView {

	/**
	 * One chart instance is shared by configuration, sizing, drawing and tap lookup, and its data
	 * source is the two lists below.
	 */
	private AreaChart chart = new AreaChart();
	private LinkedList<String> categories = new LinkedList<String>();
	private LinkedList<AreaData> dataSeries = new LinkedList<AreaData>();

	/**
	 * Largest value seen across both series. It starts at 5, is replaced only by a nonzero
	 * maximum, and sets the data axis scale in configureChart.
	 */
	private double axisMax = 5;

	public FoldlineChartView(Context context) {
		super(context);
		init();
	}

	public FoldlineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FoldlineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		configureChart();
		this.bindTouch(this, chart);
		this.restTouchBind();
	}

	/**
	 * configureChart runs after filling because it reads axisMax and the lists; without it the
	 * axis scale would keep the values from the previous call.
	 */
	public void setData(Integer[] receiverData, String[] shipperData,Integer[] sign) {
		this.fillData(receiverData, shipperData, sign);
		configureChart();
		invalidate();
	}

	/**
	 * The second series is built from sign, while shipperData supplies only the category labels,
	 * so receiverData and sign line up with shipperData by index. Both series are copied into one
	 * list and sorted only to find their largest value; the series lists keep their input order.
	 */
	private void fillData(Integer[] receiverData, String[] shipperData,Integer[] sign) {
		List<Double> receiverDataList = new LinkedList<Double>();
		List<Double> shipperList = new LinkedList<Double>();
		for (Integer integer : Arrays.asList(receiverData)) {
			receiverDataList.add((integer/1.0));
		}
		for (Integer integer : Arrays.asList(sign)) {
			shipperList.add((integer/1.0));
		}
		List<Double> showDatas = new ArrayList<>();
		showDatas.addAll(receiverDataList);
		showDatas.addAll(shipperList);
		Collections.sort(showDatas);// 顺序
		if (showDatas != null && showDatas.size() > 0) {
			double maxValue = showDatas.get(showDatas.size() - 1);
			// An all-zero data set leaves axisMax at its previous value, so the axis never
			// collapses to a zero range.
			if (maxValue != 0) {
				axisMax = maxValue;
			}
		}
		categories.clear();
		this.addCategories(shipperData);
		AreaData receiver = new AreaData("取件", receiverDataList,
				Color.parseColor("#FEB360"), Color.WHITE, Color.parseColor("#00000000"));
		receiver.setDotStyle(XEnum.DotStyle.RING);

		// 设置分类标签线条背景阴影
		receiver.setApplayGradient(true);
		receiver.setAreaBeginColor(Color.WHITE);
		receiver.setAreaEndColor(Color.parseColor("#00000000"));
		receiver.getLinePaint().setStrokeWidth(3.0f);

		AreaData shipper = new AreaData("签收", shipperList,
				Color.parseColor("#8F78BF"), Color.WHITE, Color.parseColor("#00000000"));
		shipper.setDotStyle(XEnum.DotStyle.RING);

		// 设置分类标签线条背景阴影
		shipper.setApplayGradient(true);
		shipper.setAreaBeginColor(Color.WHITE);
		shipper.setAreaEndColor(Color.parseColor("#00000000"));
		shipper.getLinePaint().setStrokeWidth(3.0f);

		// Order matters: showPointInfo indexes dataSeries with the chart's data ID, so index 0 is
		// the series built from sign and index 1 the one from receiverData.
		dataSeries.clear();
		dataSeries.add(shipper);
		dataSeries.add(receiver);
	}

	private void addCategories(String[] shipperData) {
		for (int i = 0; i < shipperData.length; i++) {
			String tmpAxis = shipperData[i];
			// Each label is prefixed with a carriage return and line feed before it is handed to
			// the chart.
			categories.add("\r\n" + tmpAxis);
		}
	}

	private void configureChart() {
		try {
			int[] ltrb = getBarLnDefaultSpadding();
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);

			chart.setCategories(categories);
			chart.setDataSource(dataSeries);
			chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);
			// Example: a maximum of 40 gives an axis top of 45 in steps of 5, and a maximum of 3
			// gives a top of 4 in steps of 1. A maximum of exactly 5 takes the second branch,
			// which gives a top of 6.
			if (axisMax > 5) {
				chart.getDataAxis().setAxisMax(axisMax + (axisMax / 8));// 坐标轴的刻度最大值
				chart.getDataAxis().setAxisSteps(axisMax / 8);// 根据不同的数据范围分为8个步骤
			} else {
				chart.getDataAxis().setAxisMax(axisMax + 1);// 坐标轴的刻度最大值
				chart.getDataAxis().setAxisSteps(1);// 步长为1
			}
			chart.getPlotGrid().showHorizontalLines();// 顶部横向背景
			// 不显示y轴和x轴的线
			chart.getDataAxis().hideAxisLine();
			// 不显示刻度线
			chart.getDataAxis().hideTickMarks();
			chart.getCategoryAxis().hideAxisLine();
			chart.getCategoryAxis().hideTickMarks();

			// 设置区域背景全透明
			chart.setAreaAlpha(0);

			// 设置图例
			chart.getPlotLegend().show();
			chart.getPlotLegend().setVerticalAlign(XEnum.VerticalAlign.BOTTOM);

			// 坐标轴label格式化
			chart.getDataAxis().setLabelFormatter(
					new IFormatterTextCallBack() {
						@Override
						public String textFormatter(String value) {
							// Labels arrive as text, are parsed back to a number and shown with no
							// decimals, so a step of 3.75 from a maximum of 30 appears as 4.
							Double tmp = Double.parseDouble(value);
							return (new DecimalFormat("#0")).format(tmp);
						}

					});

			chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {

				@Override
				public String doubleFormatter(Double value) {
					return (new DecimalFormat("#0")).format(value);
				}
			});

	      } catch (Exception e) {
	    	  // A configuration failure is printed and logged, and the chart keeps whatever
	    	  // settings were applied before the exception.
	    	  e.printStackTrace();
	      	Log.e("FoldlineChartView", e.toString());
	      }
		}

	/**
	 * Padding is given in dp, converted to pixels for the display density, and returned as left,
	 * top, right, bottom.
	 */
	protected int[] getBarLnDefaultSpadding() {
		int[] ltrb = new int[4];
		ltrb[0] = DensityUtil.dip2px(getContext(), 50);// left
		ltrb[1] = DensityUtil.dip2px(getContext(), 10);// top
		ltrb[2] = DensityUtil.dip2px(getContext(), 25);
		ltrb[3] = DensityUtil.dip2px(getContext(), 50);
		return ltrb;
	}

	protected int[] getPieDefaultSpadding() {
		int[] ltrb = new int[4];
		ltrb[0] = DensityUtil.dip2px(getContext(), 50);
		ltrb[1] = DensityUtil.dip2px(getContext(), 10);// top
		ltrb[2] = DensityUtil.dip2px(getContext(), 25);
		ltrb[3] = DensityUtil.dip2px(getContext(), 50);
		return ltrb;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The chart draws into the view's current size, so it must be told each time the size
		// changes.
		chart.setChartRange(w, h);
	}

	@Override
	public void render(Canvas canvas) {
		try {
			// A rendering error is logged instead of propagating out of the draw pass.
			chart.render(canvas);
		} catch (Exception e) {
			Log.e("FoldlineChartView", e.toString());
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super runs first so the touch binding made in init still receives every event.
		super.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 在图表中显示
			showPointInfo(event.getX(), event.getY());
		}

		// Returning true keeps the view receiving the rest of each gesture, including the
		// ACTION_UP that triggers the lookup.
		return true;
	}

	// 获取点信息
	private void showPointInfo(float eventX, float eventY) {

		// The record is null when the tap misses every plotted point. Otherwise its data ID
		// indexes dataSeries and its child ID indexes that series' points.
		PointPosition record = chart
				.getPositionRecord(eventX, eventY);
		if (null == record) {
			return;
		}

		AreaData lData = dataSeries.get(record.getDataID());
		// The points are the Double lists built in fillData, hence the cast.
		Double lValue = (Double) lData.getLinePoint().get(
				record.getDataChildID());

		// 以Toast显示点信息
		Toast.makeText(
				getContext(),
				record.getPointInfo() + " Key:" + lData.getLineKey()
						+ " Label:" + lData.getLabel() + " Current Value:"
						+ Double.toString(lValue), Toast.LENGTH_SHORT).show();

	}
}
