/*
 * Holds one day's collect and delivery counts; a list of these forms StatisticResp.dayBothList,
 * and each element carries its own date.
 */
package com.cyrafen.sdk.common.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

/**
 * 一天的揽件数和派件数
 */
public class DayBothResp extends IdEntity {

	private static final long serialVersionUID = -4295500321478930739L;

	private Date date;// 日期
	/**
	 * Both counts are boxed Integers, so a day with a missing count reads null, not 0.
	 */
	private Integer collectCount;// 揽件数
	private Integer deliveryCount;// 派件数

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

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
}
