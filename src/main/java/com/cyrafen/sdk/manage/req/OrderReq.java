/*
 * Request bean holding the filter values for an order list query: outlet code, job number, waybill
 * number, role level, status, a compliance flag and two time ranges. Every field is a nullable
 * reference type, so a caller can leave any filter unset and the bean itself applies no defaults.
 */
package com.cyrafen.sdk.manage.req;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

/**
 * 快件/预约件列表查询 Req
 */
public class OrderReq extends IdEntity {

	private static final long serialVersionUID = 532362323211357547L;

	private String orgCode;// 网点编号
	private String jobNo;// 工号
	private String mailNo;// 运单号
	/**
	 * Byte wrapper, so null (no level given) is kept apart from 0.
	 */
	private Byte role;// 查询层级，取 Enumerate.ManagerRole 的值
	private Byte status;// 订单状态
	private Byte isCompliance;// 是否履约，1为已履约
	/**
	 * The creation-time range uses Date objects, while the appointment range below uses plain
	 * strings, so the two ranges are filled in different forms.
	 */
	private Date beginTime;// 开始时间
	private Date endTime;// 结束时间
	private String appointTimeStart;// 预约开始时间
	private String appointTimeEnd;// 预约结束时间

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getJobNo() {
		return jobNo;
	}

	public void setJobNo(String jobNo) {
		this.jobNo = jobNo;
	}

	public String getMailNo() {
		return mailNo;
	}

	public void setMailNo(String mailNo) {
		this.mailNo = mailNo;
	}

	public Byte getRole() {
		return role;
	}

	public void setRole(Byte role) {
		this.role = role;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public Byte getIsCompliance() {
		return isCompliance;
	}

	public void setIsCompliance(Byte isCompliance) {
		this.isCompliance = isCompliance;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getAppointTimeStart() {
		return appointTimeStart;
	}

	public void setAppointTimeStart(String appointTimeStart) {
		this.appointTimeStart = appointTimeStart;
	}

	public String getAppointTimeEnd() {
		return appointTimeEnd;
	}

	public void setAppointTimeEnd(String appointTimeEnd) {
		this.appointTimeEnd = appointTimeEnd;
	}
}
