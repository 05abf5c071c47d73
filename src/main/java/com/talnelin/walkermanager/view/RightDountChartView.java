/*
 * Wraps an XCL-Charts donut chart that shows the taken and pending counts as two slices totalling
 * 100. Construction configures the chart, hands it the pieData list and starts a background thread
 * that widens the drawn angle step by step, asking for a redraw after each step. addPieData
 * refills that same list object, and render draws whatever the chart holds. Every lift of a finger
 * on the view is passed to the RightClickListener.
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

public class RightDountChartView extends ChartView implements Runnable {

	private DountChart chart = new DountChart();
	
	//饼图数据
	private LinkedList<PieData> pieData = new LinkedList<PieData>();
	
	private RightClickListener clickListener = null;
	
	public RightDountChartView(Context context){
		super(context);
		initChart();
	}
	
	public RightDountChartView(Context context, AttributeSet attrs){
		super(context,attrs);
		initChart();
	}
	
	public RightDountChartView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initChart();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the chart's drawing area equal to the view's current size.
		chart.setChartRange(w,h);
	}
	
	private void initChart(){
		configureChart();
		
		//启用动画
		Thread thread = new Thread(this);			
		thread.start();
		
		//绑定手势滑动事件
		bindTouch(this, chart);
		restTouchBind(); //最少调用一次
	}
	
	/**
	 * Returns left, top, right and bottom padding in pixels: 30dp on each side and none above or
	 * below.
	 */
	protected int[] getBarLnDefaultSpadding()
	{
		            
		int [] ltrb = new int[4];
		ltrb[0] = DensityUtil.dip2px(getContext(), 30); //left
		ltrb[1] = DensityUtil.dip2px(getContext(), 0); //top	
		ltrb[2] = DensityUtil.dip2px(getContext(), 30); //right
		ltrb[3] = DensityUtil.dip2px(getContext(), 0); //bottom
		return ltrb;

	}
	
	
	protected int[] getPieDefaultSpadding()
	{
		            
		int [] ltrb = new int[4];
		ltrb[0] = DensityUtil.dip2px(getContext(), 30); //left
		ltrb[1] = DensityUtil.dip2px(getContext(), 0); //top	
		ltrb[2] = DensityUtil.dip2px(getContext(), 30); //right
		ltrb[3] = DensityUtil.dip2px(getContext(), 0); //bottom
		return ltrb;
	}
	
	private void configureChart(){
		try {
			//图所占范围大小
			int [] ltrb = getPieDefaultSpadding();
			chart.setPadding(ltrb[0],ltrb[1],ltrb[2],ltrb[3]);
			//数据源
			chart.setDataSource(pieData);
			
			chart.setLabelStyle(XEnum.SliceLabelStyle.HIDE);
			chart.getLabelPaint().setColor(Color.WHITE);
			
			//隐藏图例
			chart.getPlotLegend().hide();
			
			chart.setApplyBackgroundColor(true);
			chart.setBackgroundColor(Color.parseColor("#FFFFFF"));
			chart.getInnerPaint().setColor(Color.parseColor("#FFFFFF"));
			
			chart.saveLabelsPosition(XEnum.LabelSaveType.ALL);
			
			chart.ActiveListenItemClick();
			chart.showClikedFocus();
			
			chart.setInnerRadius(0.5f);
			
			chart.setInitialAngle(270f);
			chart.setSelectedOffset(80f);
			
		} catch (Exception e) {
			// Configuration errors are logged rather than thrown, so the view is still created.
			Log.e("DountChartView", e.toString());
		}
	}
	
	/**
	 * @param taken 已取包裹
	 * @param pending 待取包裹
	 */
	public void addPieData(double taken,double pending) {
		pieData.clear();
		if (taken == 0 && pending == 0) {
			// With both counts zero, a single grey slice fills the whole ring.
			pieData.add(new PieData("无","0", 100, Color.parseColor("#e7e7e7"), true));
		}else{	
			// The pending share is rounded up to three decimals and the taken share is the
			// remainder, so together they total 100. Each call replaces the slices of the one
			// before.
			float totle = (float) (taken+pending);
			// Example: taken 2 and pending 1 give 1/3 = 0.3333…, rounded up to 0.334, so the
			// slices are 33.4 and 66.6.
			BigDecimal share_pending = new BigDecimal((pending/totle)).setScale(3,BigDecimal.ROUND_CEILING);
			double double_pending = share_pending.doubleValue();
			double double_taken = BigDecimal.ONE.subtract(share_pending).doubleValue();
			pieData.add(new PieData("待取", "百分比", double_pending*100, getResources().getColor(R.color.main_chart_orange), true));
			pieData.add(new PieData("已取", "百分比", double_taken*100, getResources().getColor(R.color.main_chart_blue), true));
		}
		
	}
	
	@Override
	public void render(Canvas canvas) {
		try{
			chart.render(canvas);
		} catch (Exception e){
			Log.e("DountChartView", e.toString());
		}
	}

	@Override
	public void run() {
		try {
			animateChart();
		} catch (Exception e) {
			Thread.currentThread().interrupt();
		}
	}

	//动画
	private void animateChart() {
		try {
			chart.setDataSource(pieData);
			
			// Steps i = 1..71 grow the sweep by 5 degrees, from 5 to 350, and the last step uses
			// 358 instead of 355; with 10 ms sleeps the sweep lasts about 0.7 s.
			for(int i=1 ;i < 72; i++){  //72 = 360/5
				Thread.sleep(10);
				chart.setTotalAngle(5 * i);
				if(71 == i){ 
					chart.setTotalAngle(358f);
				}
				
				// postInvalidate is used because this loop runs on the background thread, not the
				// UI thread.
				this.postInvalidate();		
			}
	
		} catch (Exception e) {
			Thread.currentThread().interrupt();
		}
	}
	
	public void setOnMyRightClickListener(RightClickListener listener){
		this.clickListener = listener;
	}
	
	public interface RightClickListener {
		public void onRightClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_UP){
			// Every touch is consumed and the listener is called on each ACTION_UP, so it must be
			// set before the view can be touched.
			clickListener.onRightClick();
		}
		return true;
	}
}
