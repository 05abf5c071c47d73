/*
 * Response bean for one row of an appointment pickup report, holding an identifier, contact
 * details, a payment-binding flag, a set of counts and a rate. Every value is a nullable wrapper
 * or reference that the server supplies. The class computes nothing from them.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 预约取件报表明细：一个网点或一个快递员的数据，type 取 Enumerate.RespDataType 的值
 */
public class AppointReportDetailResp extends IdEntity {

	private static final long serialVersionUID = 3295382278269955448L;

	/**
	 * Read this first, because it decides whether code holds an outlet code or a job number.
	 */
	private Byte type;// 数据类型
	private String code;// 网点编号或工号
	private String name;// 名称
	private String phone;// 电话
	/**
	 * Byte flag, not boolean; writing bindPay == 1 unboxes the value and throws
	 * NullPointerException when it is null.
	 */
	private Byte bindPay;// 是否绑定支付，1为绑定
	/**
	 * Counts are Double here, not Integer as in the performance detail rows, so formatting code
	 * should expect a fractional type even for whole numbers.
	 */
	private Double noAssignCount;// 未分配数
	private Double assignCount;// 已分配数
	private Double signCount;// 签收数
	private Double cancelCount;// 取消数
	private Double performanceCount;// 执行完成数
	private Double failedPerformCount;// 失败执行数
	/**
	 * Held exactly as received; this class does not derive it from the counts above, and nothing
	 * keeps the two consistent.
	 */
	private Double executionRate;// 执行率

	public Byte getType() {
		return type;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Byte getBindPay() {
		return bindPay;
	}

	public void setBindPay(Byte bindPay) {
		this.bindPay = bindPay;
	}

	public Double getNoAssignCount() {
		return noAssignCount;
	}

	public void setNoAssignCount(Double noAssignCount) {
		this.noAssignCount = noAssignCount;
	}

	public Double getAssignCount() {
		return assignCount;
	}

	public void setAssignCount(Double assignCount) {
		this.assignCount = assignCount;
	}

	public Double getSignCount() {
		return signCount;
	}

	public void setSignCount(Double signCount) {
		this.signCount = signCount;
	}

	public Double getCancelCount() {
		return cancelCount;
	}

	public void setCancelCount(Double cancelCount) {
		this.cancelCount = cancelCount;
	}

	public Double getPerformanceCount() {
		return performanceCount;
	}

	public void setPerformanceCount(Double performanceCount) {
		this.performanceCount = performanceCount;
	}

	public Double getFailedPerformCount() {
		return failedPerformCount;
	}

	public void setFailedPerformCount(Double failedPerformCount) {
		this.failedPerformCount = failedPerformCount;
	}

	public Double getExecutionRate() {
		return executionRate;
	}

	public void setExecutionRate(Double executionRate) {
		this.executionRate = executionRate;
	}
}
