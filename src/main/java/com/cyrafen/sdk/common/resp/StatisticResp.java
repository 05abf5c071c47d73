/*
 * Registered as cmd 11 in CMDFactory. Totals and monthly counts are Integers while monthly
 * averages are Doubles, so an average like 1234.5 keeps its fraction. Every field is boxed and may
 * be null when the reply leaves it out.
 */
package com.cyrafen.sdk.common.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.List;

/**
 * 我的网点统计 Resp：总数、本月数、月平均数和每日明细
 */
public class StatisticResp extends IdEntity {

	private static final long serialVersionUID = 1001016421294103094L;

	private Integer collectCount;// 揽件总数
	private Integer deliveryCount;// 派件总数
	private Integer mCollectCount;// 本月揽件数
	private Integer mDeliveryCount;// 本月派件数
	private Double mCollectAvgCount;// 月平均揽件数
	private Double mDeliveryAvgCount;// 月平均派件数
	/**
	 * Null when absent, so check it before iterating.
	 */
	private List<DayBothResp> dayBothList;// 每日揽派件列表

	public Integer getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(Integer collectCount) {
		this.collectCount = collectCount;
	}

	public Integer getDeliveryCount() {
		return deliveryCount;
	}

	public void setDeliveryCount(Integer deliveryCount) {
		this.deliveryCount = deliveryCount;
	}

	/**
	 * The lowercase m after get keeps the accessor matching the field name mCollectCount; Gson
	 * names JSON keys after fields by default, so renaming the field changes the key.
	 */
	public Integer getmCollectCount() {
		return mCollectCount;
	}

	public void setmCollectCount(Integer mCollectCount) {
		this.mCollectCount = mCollectCount;
	}

	public Integer getmDeliveryCount() {
		return mDeliveryCount;
	}

	public void setmDeliveryCount(Integer mDeliveryCount) {
		this.mDeliveryCount = mDeliveryCount;
	}

	public Double getmCollectAvgCount() {
		return mCollectAvgCount;
	}

	public void setmCollectAvgCount(Double mCollectAvgCount) {
		this.mCollectAvgCount = mCollectAvgCount;
	}

	public Double getmDeliveryAvgCount() {
		return mDeliveryAvgCount;
	}

	public void setmDeliveryAvgCount(Double mDeliveryAvgCount) {
		this.mDeliveryAvgCount = mDeliveryAvgCount;
	}

	public List<DayBothResp> getDayBothList() {
		return dayBothList;
	}

	public void setDayBothList(List<DayBothResp> dayBothList) {
		this.dayBothList = dayBothList;
	}
}
