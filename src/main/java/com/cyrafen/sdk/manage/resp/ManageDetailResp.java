/*
 * Response bean for one row of performance detail; type determines how code, name and date should
 * be read. The Integer counts have the same names the home-page summary uses for its totals. Rows
 * of this class make up that summary's detail list.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

/**
 * 业绩明细：一个网点、一个快递员或一天的数据，type 取 Enumerate.RespDataType 的值
 */
public class ManageDetailResp extends IdEntity {

	private static final long serialVersionUID = -4290883552867764663L;

	/**
	 * Byte wrapper that is null when unset; compare it with the values named in the class comment
	 * rather than with bare numbers.
	 */
	private Byte type;// 数据类型
	private String code;// 网点编号或工号
	private String name;// 名称
	private String phone;// 电话
	private Date date;// 日期
	/**
	 * Byte flag, not Boolean; writing bindPay == 1 unboxes the value and throws
	 * NullPointerException when it is null.
	 */
	private Byte bindPay;// 是否绑定支付，1为绑定
	/**
	 * Integer wrappers; unboxing a null count in int arithmetic throws NullPointerException, so
	 * give each count a default before summing rows.
	 */
	private Integer waitSignCount;// 待派数
	private Integer signCount;// 签收数
	private Integer questionCount;// 问题件数
	private Integer waitCollectCount;// 待取数
	private Integer collectCount;// 揽件数
	private Integer courierCount;// 快递员数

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

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Byte getBindPay() {
		return bindPay;
	}

	public void setBindPay(Byte bindPay) {
		this.bindPay = bindPay;
	}

	public Integer getWaitSignCount() {
		return waitSignCount;
	}

	public void setWaitSignCount(Integer waitSignCount) {
		this.waitSignCount = waitSignCount;
	}

	public Integer getSignCount() {
		return signCount;
	}

	public void setSignCount(Integer signCount) {
		this.signCount = signCount;
	}

	public Integer getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(Integer questionCount) {
		this.questionCount = questionCount;
	}

	public Integer getWaitCollectCount() {
		return waitCollectCount;
	}

	public void setWaitCollectCount(Integer waitCollectCount) {
		this.waitCollectCount = waitCollectCount;
	}

	public Integer getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(Integer collectCount) {
		this.collectCount = collectCount;
	}

	public Integer getCourierCount() {
		return courierCount;
	}

	public void setCourierCount(Integer courierCount) {
		this.courierCount = courierCount;
	}
}
