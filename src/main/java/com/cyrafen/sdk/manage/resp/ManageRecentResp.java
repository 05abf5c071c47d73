/*
 * Response bean for recent daily collect and send counts, held as three parallel arrays.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 最近七天的揽派件数，三个数组按下标对应
 */
public class ManageRecentResp extends IdEntity {

	private static final long serialVersionUID = 2255816885255853010L;

	/**
	 * dates[i], collectNos[i] and sendNos[i] describe the same day. Each setter takes its array
	 * separately and stores it without copying, so the caller must keep the three lengths equal.
	 */
	private String[] dates;// 日期
	private Integer[] collectNos;// 揽件数
	private Integer[] sendNos;// 派件数

	public String[] getDates() {
		return dates;
	}

	public void setDates(String[] dates) {
		this.dates = dates;
	}

	public Integer[] getCollectNos() {
		return collectNos;
	}

	public void setCollectNos(Integer[] collectNos) {
		this.collectNos = collectNos;
	}

	public Integer[] getSendNos() {
		return sendNos;
	}

	public void setSendNos(Integer[] sendNos) {
		this.sendNos = sendNos;
	}
}
