/*
 * Request bean for a step ranking query: the caller's current step count, how many rows to show,
 * and a date range given as strings.
 */
package com.cyrafen.sdk.manage.req;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 步数排行查询 Req
 */
public class UserStepReq extends IdEntity {

	private static final long serialVersionUID = -397166456149109409L;

	private Integer stepNo;// 当前步数
	/**
	 * Integer wrapper, so an unset row count is null rather than 0.
	 */
	private Integer showNo;// 显示条数
	private String beginTime;// 开始日期
	private String endTime;// 结束日期

	public Integer getStepNo() {
		return stepNo;
	}

	public void setStepNo(Integer stepNo) {
		this.stepNo = stepNo;
	}

	public Integer getShowNo() {
		return showNo;
	}

	public void setShowNo(Integer showNo) {
		this.showNo = showNo;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
