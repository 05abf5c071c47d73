/*
 * Registered as cmd 21 in CMDFactory, this class holds one shipment after pickup. It carries the
 * waybill number and courier, Byte codes for kind, source, waybill form and shipping state, money
 * amounts, and sender and receiver details with coordinates. Every field is boxed, so absent
 * values read null rather than zero or false.
 */
package com.cyrafen.sdk.manage;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

/**
 * 寄件（揽收后的快件）及其后续状态
 */
public class CollectOrder extends IdEntity {

	private static final long serialVersionUID = -2310006635629486879L;

	private String expressNo;// 运单号
	/**
	 * Courier job number, under the same field name as in ManagerInfo, DeviceInfo and AlipayReq.
	 */
	private String jobNo;// 工号
	private String userName;// 快递员姓名
	/**
	 * Compare the Byte codes below with the matching Enumerate getter through equals, e.g.
	 * type.equals(CollectOrderType.SYSTEM.getCode()) for code 2.
	 */
	private Byte type;// 订单类型，取 Enumerate.CollectOrderType 的值
	private Byte channelType;// 来源渠道，取 Enumerate.OrderSourceEnum 的值
	private Byte expressType;// 面单类型，取 Enumerate.ExpressType 的值
	/**
	 * Holds a SendMailStatus code; 1 to 4 are ordered stages and 5 stands apart from them.
	 */
	private Byte sendMailStatus;// 寄件状态，取 Enumerate.SendMailStatus 的值
	/**
	 * Byte, not Boolean: problem.equals(1) compares against an Integer and is always false, so
	 * compare with a Byte 1.
	 */
	private Byte problem;// 是否问题件，1为问题件
	private Date collectTime;// 取件时间
	/**
	 * Amounts are Doubles, so sums may carry binary rounding, e.g. 0.1 + 0.2 gives
	 * 0.30000000000000004; round before display or comparison.
	 */
	private Double collection;// 代收货款
	private Double freight;// 运费
	/**
	 * A null here means no value was sent, which differs from 0.0.
	 */
	private Double goodsValue;// 保价金额
	private String dockRemark;// 对接备注
	private String senderName;// 寄件人
	private String senderAddress;// 寄件地址
	/**
	 * Coordinates come in separate boxed pairs, and either half may be null, so check both before
	 * plotting a sender or receiver point.
	 */
	private Double senderLat;// 寄件纬度
	private Double senderLng;// 寄件经度
	private String receiverName;// 收件人
	/**
	 * Only the receiver has a phone field; the sender side carries none in this class.
	 */
	private String receiverMobile;// 收件人电话
	private String receiverAddress;// 收件地址
	private Double receiverLat;// 收件纬度
	private Double receiverLng;// 收件经度

	public String getExpressNo() {
		return expressNo;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public String getJobNo() {
		return jobNo;
	}

	public void setJobNo(String jobNo) {
		this.jobNo = jobNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Byte getType() {
		return type;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	public Byte getChannelType() {
		return channelType;
	}

	public void setChannelType(Byte channelType) {
		this.channelType = channelType;
	}

	public Byte getExpressType() {
		return expressType;
	}

	public void setExpressType(Byte expressType) {
		this.expressType = expressType;
	}

	public Byte getSendMailStatus() {
		return sendMailStatus;
	}

	public void setSendMailStatus(Byte sendMailStatus) {
		this.sendMailStatus = sendMailStatus;
	}

	public Byte getProblem() {
		return problem;
	}

	public void setProblem(Byte problem) {
		this.problem = problem;
	}

	public Date getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(Date collectTime) {
		this.collectTime = collectTime;
	}

	public Double getCollection() {
		return collection;
	}

	public void setCollection(Double collection) {
		this.collection = collection;
	}

	public Double getFreight() {
		return freight;
	}

	public void setFreight(Double freight) {
		this.freight = freight;
	}

	public Double getGoodsValue() {
		return goodsValue;
	}

	public void setGoodsValue(Double goodsValue) {
		this.goodsValue = goodsValue;
	}

	public String getDockRemark() {
		return dockRemark;
	}

	public void setDockRemark(String dockRemark) {
		this.dockRemark = dockRemark;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderAddress() {
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	public Double getSenderLat() {
		return senderLat;
	}

	public void setSenderLat(Double senderLat) {
		this.senderLat = senderLat;
	}

	public Double getSenderLng() {
		return senderLng;
	}

	public void setSenderLng(Double senderLng) {
		this.senderLng = senderLng;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public Double getReceiverLat() {
		return receiverLat;
	}

	public void setReceiverLat(Double receiverLat) {
		this.receiverLat = receiverLat;
	}

	public Double getReceiverLng() {
		return receiverLng;
	}

	public void setReceiverLng(Double receiverLng) {
		this.receiverLng = receiverLng;
	}
}
