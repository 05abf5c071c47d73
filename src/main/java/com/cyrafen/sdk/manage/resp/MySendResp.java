/*
 * Response bean for one row of send statistics; type determines whether code is an outlet code or
 * a job number. The five Integer counts are split by shipment stage plus an "other" group. This
 * class neither totals them nor checks them against each other.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 派件统计：一个网点或一个快递员的数据，type 取 Enumerate.RespDataType 的值
 */
public class MySendResp extends IdEntity {

	private static final long serialVersionUID = -3226470989041677040L;

	private Byte type;// 数据类型
	private String code;// 网点编号或工号
	private String name;// 名称
	private String phone;// 电话
	/**
	 * Byte flag; writing bindPay == 1 unboxes the value and throws NullPointerException when it is
	 * null, so check for null first or use equals.
	 */
	private Byte bindPay;// 是否绑定支付，1为绑定
	/**
	 * Counts may be null, so give them a default before adding across rows, because unboxing null
	 * into int fails.
	 */
	private Integer collectCount;// 取件数
	private Integer transportCount;// 运输数
	private Integer sendingCount;// 派送数
	private Integer signedCount;// 签收数
	private Integer otherCount;// 其他数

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

	public Integer getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(Integer collectCount) {
		this.collectCount = collectCount;
	}

	public Integer getTransportCount() {
		return transportCount;
	}

	public void setTransportCount(Integer transportCount) {
		this.transportCount = transportCount;
	}

	public Integer getSendingCount() {
		return sendingCount;
	}

	public void setSendingCount(Integer sendingCount) {
		this.sendingCount = sendingCount;
	}

	public Integer getSignedCount() {
		return signedCount;
	}

	public void setSignedCount(Integer signedCount) {
		this.signedCount = signedCount;
	}

	public Integer getOtherCount() {
		return otherCount;
	}

	public void setOtherCount(Integer otherCount) {
		this.otherCount = otherCount;
	}
}
