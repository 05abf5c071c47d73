/*
 * Draws a two-series area chart of daily collect and delivery counts with XCL-Charts. The
 * constructors configure an empty chart. setDataset refills the category and series lists,
 * recomputes the top value, reapplies axis settings and redraws. The same two list objects are
 * handed to the chart on every settings pass and are cleared and refilled in place. onSizeChanged
 * feeds the view size to the chart, render draws it, and each touch-up is passed to an optional
 * listener.
 */
package com.talnelin.walkermanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.cyrafen.sdk.common.resp.DayBothResp;
import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.util.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.AreaChart;
import org.xclcharts.chart.AreaData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.ChartView;

public class AreaChartView extends ChartView {
	
	private AreaChart chart = new AreaChart();
	
	//分类轴标签集合
	private LinkedList<String> categories = new LinkedList<String>();
	//数据集合
	private LinkedList< AreaData > dataSeries = new LinkedList< AreaData >();

	/**
	 * Top data value used to size the value axis. It starts at 5 and is replaced only by a
	 * non-zero maximum, so an all-zero dataset keeps the previous value.
	 */
	private double maxValue = 5; 
	//点击事件
	private OnChartClickListener clickListener = null;
	
	public AreaChartView(Context context) {
		super(context);
		initChart();
	} 
	 
	public AreaChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initChart();
	}
	
	public AreaChartView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initChart();
	} 

	
	/**
	 * With null data, buildDataSeries changes nothing, so the chart starts with empty lists and
	 * the default top value of 5.
	 */
	private void initChart() {
		//数据源
		buildDataSeries(null);
		
		applyChartSettings();
		
		bindTouch(this, chart);
		
		restTouchBind();
	} 
	
	public void setDataset(List<DayBothResp> list) { 
		// A null list leaves the current chart untouched, while an empty list clears both series
		// and all labels.
		if(list != null) {
			buildDataSeries(list);
			applyChartSettings();
			invalidate();
		}
	}
	
	private void addCategories(List<Date> categoryList) {
		if(categoryList != null) {
			for(int i = 0; i < categoryList.size(); i++)
			{
				Date data = categoryList.get(i);
				if(data != null) {
					// For example, 3 March becomes "03/03"; null dates add no label.
					String dateString = DateUtils.formatDate(data, "MM/dd");
					Logger.info("dateString--"+dateString);
					//第一个位置会出现标签被画在y轴的情况，加几个空格以错开
					if(i == 0) {
						dateString  = "       " + dateString;
					}
					categories.add(dateString);
				} 
			}
		} 
	}
	
	 //构建数据系列的内容
	private void buildDataSeries(List<DayBothResp> list) {
		 
		if(list != null) {
			
			List<Double> cdataSeries = new LinkedList<Double>();
			List<Double> ddataSeries = new LinkedList<Double>();
				
			List<Date> categoryList = new LinkedList<Date>();
			
			categories.clear();
			dataSeries.clear();
			
			for (int i = 0; i < list.size(); i++)
			{
				DayBothResp tmp = list.get(i);
				
				// Null entries are skipped and null counts are drawn as 0, keeping the two series
				// the same length.
				if(tmp != null) { 
					double d1, d2;
					d1 = (tmp.getCollectCount() == null ? 0 : tmp.getCollectCount());
					d2 = (tmp.getDeliveryCount() == null ? 0 : tmp.getDeliveryCount());
					cdataSeries.add(d1);
					ddataSeries.add(d2);
					categoryList.add(tmp.getDate());
				}
			}
			
			List<Double> vl = new ArrayList<Double>();
			vl.addAll(cdataSeries);
			vl.addAll(ddataSeries);
			
			
			// Sorting both series together serves only to read the largest value; for example,
			// collect [3, 12] and delivery [4, 0] sort to [0, 3, 4, 12], giving a top of 12.
			Collections.sort(vl);
			if(vl != null && vl.size() > 0) {
				double maxTemp = vl.get(vl.size() - 1);
				if(maxTemp != 0) {
					maxValue = maxTemp;
				}
			} 
			
			addCategories(categoryList);
			
			AreaData series1 = new AreaData("收件", cdataSeries, Color.parseColor("#FEB360"), Color.WHITE, Color.parseColor("#FEB360"));
		    series1.setDotStyle(XEnum.DotStyle.HIDE);
		    series1.setApplayGradient(true);
		    series1.setAreaBeginColor(Color.WHITE);
		    series1.setAreaEndColor(Color.parseColor("#FEB360"));
		    series1.getLinePaint().setStrokeWidth(2);
		    
		    AreaData series2 = new AreaData("派件", ddataSeries, Color.parseColor("#8F78BF"), Color.WHITE, Color.parseColor("#8F78BF"));
		    series2.setDotStyle(XEnum.DotStyle.HIDE);
		    series2.setApplayGradient(true);
		    series2.setAreaBeginColor(Color.WHITE);
		    series2.setAreaEndColor(Color.parseColor("#8F78BF"));
		    series2.getLinePaint().setStrokeWidth(2);
			  
			//数据分系列设置
		    dataSeries.add(series1);
		    dataSeries.add(series2);
		  		  
		}  
		
	}
	
	private void applyChartSettings() {
		 try
	     { 
	    	  	
	         //设置绘图区默认缩进px值,留置空间显示坐标轴 
			 int[] ltrb = getBarLnDefaultSpadding();
			 chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]); 
			 
			 //分类轴 
	         chart.setCategories(categories);
	         //数据源 
	         chart.setDataSource(dataSeries);
			 //曲线圆滑度 
	         chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);
	         
	         // Above 5, the step is the top value divided by the first of 7, 5, 3 or 2 that
	         // divides it (3 if none does), and the axis ends one step above the top. So 12 gives
	         // max 16 with step 4, 14 gives max 16 with step 2, and 11 gives max about 14.67 with
	         // step about 3.67. At 5 or below, the axis runs to top plus 1 in steps of 1.
	         if(maxValue > 5) {
		         if(maxValue%7 == 0) {
		        	 chart.getDataAxis().setAxisMax(maxValue + maxValue / 7);
		        	 chart.getDataAxis().setAxisSteps(maxValue / 7);
		         } else if(maxValue%5 == 0) {
		        	 chart.getDataAxis().setAxisMax(maxValue + maxValue / 5);
		        	 chart.getDataAxis().setAxisSteps(maxValue / 5);
		         }   
		         else if(maxValue%3 == 0) {
		        	 chart.getDataAxis().setAxisMax(maxValue + maxValue / 3);
		        	 chart.getDataAxis().setAxisSteps(maxValue / 3);
		         }
		         else if(maxValue % 2 == 0) {
		        	 chart.getDataAxis().setAxisMax(maxValue + maxValue / 2);
		        	 chart.getDataAxis().setAxisSteps(maxValue / 2);
		         }
		         else {
		        	 chart.getDataAxis().setAxisMax(maxValue + maxValue / 3);
		        	 chart.getDataAxis().setAxisSteps(maxValue / 3);
		         }
	         } else {
	        	 chart.getDataAxis().setAxisMax(maxValue + 1);
	        	 chart.getDataAxis().setAxisSteps(1);
	         }

			 //显示网格 
			 chart.getPlotGrid().showHorizontalLines();
			 
			 chart.getDataAxis().hideAxisLine();//定义数据轴线为空   
			 chart.getDataAxis().hideTickMarks();
			 chart.getCategoryAxis().hideAxisLine();//定义轴线为空
			 chart.getCategoryAxis().hideTickMarks();
			 //设置面积图alpha值
			 chart.setAreaAlpha(180);
	         
			 //显示图例 
			 chart.getPlotLegend().show();
			 //图例下对齐 
			 chart.getPlotLegend().setVerticalAlign(XEnum.VerticalAlign.BOTTOM);
			 
			 // Rounds axis labels to whole numbers, so a fractional step such as 3.67 prints as 4.
			 chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
				@Override 
				public String textFormatter(String value) { 
					Double tmp = Double.parseDouble(value);    
		              DecimalFormat df1 = new DecimalFormat("#0");
		              return df1.format(tmp);
		            }            
		         });
		     
		     //曲线折点数据显示Lable格式
		     chart.setItemLabelFormatter(new IFormatterDoubleCallBack() { 

				@Override
				public String doubleFormatter(Double value) { 
					 DecimalFormat df1 = new DecimalFormat("#0");
		             return df1.format(value);
			     } 
		     });
		     
	     }
		 catch (Exception e) 
	     {
			// A failure is logged and leaves the chart with whatever settings were applied before
			// it.
			e.printStackTrace(); 
	    	Log.e("AreaChartView", e.toString());
	     }  
	
	}
	 
	/**
	 * Left, top, right and bottom padding of 50, 10, 25 and 30 dp, converted to pixels for the
	 * current screen density.
	 */
	protected int[] getBarLnDefaultSpadding() {
		int [] ltrb = new int[4];
		ltrb[0] = DensityUtil.dip2px(getContext(), 50);
		ltrb[1] = DensityUtil.dip2px(getContext(), 10);
		ltrb[2] = DensityUtil.dip2px(getContext(), 25);
		ltrb[3] = DensityUtil.dip2px(getContext(), 30);
	     return ltrb;
	 }

	protected int[] getPieDefaultSpadding() {
		int [] ltrb = new int[4];
		ltrb[0] = DensityUtil.dip2px(getContext(), 50);
		ltrb[1] = DensityUtil.dip2px(getContext(), 10);
		ltrb[2] = DensityUtil.dip2px(getContext(), 25);
		ltrb[3] = DensityUtil.dip2px(getContext(), 30);
		return ltrb;
	}
	 
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {         
		super.onSizeChanged(w, h, ow, oh);         
		// Keeps the chart's drawing range equal to the view size.
		chart.setChartRange(w, h);
	} 
	
    @Override
	public void render(Canvas canvas) {
		 try
	     {
	    	 
			// Exceptions while drawing are logged and do not propagate out of the draw pass.
			chart.render(canvas); 
	     } catch (Exception e) 
	     {
	    	 Log.e("AreaChartView", e.toString());
	     }
	 }
	
    public void setOnMyClickListener(OnChartClickListener l) {
    	this.clickListener = l;
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base handler runs first so the chart's own touch handling still happens; returning
		// true keeps the view receiving the gesture so ACTION_UP arrives.
		super.onTouchEvent(event);
		
		//抬起时触发点击事件
	    if(event.getAction() == MotionEvent.ACTION_UP) {   
	    	if(this.clickListener != null) {        		    
	    		this.clickListener.onTouchUp();    
	        }
	    }
	    return true;
	}

	public interface OnChartClickListener {
	    public void onTouchUp();
	    
	}
}
