/*
 * Response bean for one shipment, either a pickup or a delivery as dcType marks. It covers the
 * shipment's identity, its status and type codes, the courier, money amounts, several Byte flags,
 * sender and receiver with coordinates, and a series of Date timestamps. Every field is a nullable
 * reference with plain accessors, and the class derives nothing. The waybill field is named
 * expressNo, as in the sign record bean, not mailNo as in the appointment and unconfirmed beans.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

/**
 * 快件（取件或派件），dcType 取 Enumerate.DCType 的值
 */
public class OrderResp extends IdEntity {

	private static final long serialVersionUID = 52476433304976571L;

	private String expressNo;// 运单号
	/**
	 * Check this before reading stage-specific fields. This value and the status, type and
	 * channelType codes are plain Byte values, and this class defines no constants for them.
	 */
	private Byte dcType;// 取派类型
	private Byte status;// 订单状态
	private Byte type;// 订单类型，取 Enumerate.CollectOrderType 的值
	private Byte channelType;// 来源渠道，取 Enumerate.OrderSourceEnum 的值
	/**
	 * A string code, not a Byte like the other type fields, so compare it with equals.
	 */
	private String expressType;// 面单类型
	private Byte paymentType;// 付款方式
	private String jobNo;// 工号
	private String userName;// 快递员姓名
	private String phone;// 快递员电话
	/**
	 * Money fields are Double wrappers: null means no amount was set, and sums over many orders
	 * can drift, so round them for display.
	 */
	private Double freight;// 运费
	private Double collection;// 代收货款
	private Double goodsValue;// 保价金额
	/**
	 * These four flags are Byte, not Boolean; writing isProblem == 1 unboxes the value and throws
	 * NullPointerException when it is null, so check for null first or use equals.
	 */
	private Byte isProblem;// 是否问题件，1为是
	private Byte isWanted;// 是否集包件，1为是
	private Byte isCnAppoint;// 是否预约件，1为是
	private Byte tagType;// 标签，1为退货件
	private String senderName;// 寄件人
	private String senderAddress;// 寄件地址
	/**
	 * Each party's position is a separate latitude and longitude pair, so check both halves for
	 * null before using them as a point.
	 */
	private Double senderLat;// 寄件纬度
	private Double senderLng;// 寄件经度
	private String receiverName;// 收件人
	private String receiverMobile;// 收件人电话
	private String receiverAddress;// 收件地址
	private Double receiverLat;// 收件纬度
	private Double receiverLng;// 收件经度
	/**
	 * Timestamps are Date objects, unlike the string times in some other beans in this package,
	 * and any of them may be null.
	 */
	private Date createTime;// 创建时间
	private Date receiveTime;// 接单时间
	private Date collectTime;// 取件时间
	private Date jgCreateTime;// 派件扫描时间
	private Date signTime;// 签收时间
	private Date updateTime;// 更新时间

	public String getExpressNo() {
		return expressNo;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public Byte getDcType() {
		return dcType;
	}

	public void setDcType(Byte dcType) {
		this.dcType = dcType;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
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

	public String getExpressType() {
		return expressType;
	}

	public void setExpressType(String expressType) {
		this.expressType = expressType;
	}

	public Byte getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(Byte paymentType) {
		this.paymentType = paymentType;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Double getFreight() {
		return freight;
	}

	public void setFreight(Double freight) {
		this.freight = freight;
	}

	public Double getCollection() {
		return collection;
	}

	public void setCollection(Double collection) {
		this.collection = collection;
	}

	public Double getGoodsValue() {
		return goodsValue;
	}

	public void setGoodsValue(Double goodsValue) {
		this.goodsValue = goodsValue;
	}

	public Byte getIsProblem() {
		return isProblem;
	}

	public void setIsProblem(Byte isProblem) {
		this.isProblem = isProblem;
	}

	public Byte getIsWanted() {
		return isWanted;
	}

	public void setIsWanted(Byte isWanted) {
		this.isWanted = isWanted;
	}

	public Byte getIsCnAppoint() {
		return isCnAppoint;
	}

	public void setIsCnAppoint(Byte isCnAppoint) {
		this.isCnAppoint = isCnAppoint;
	}

	public Byte getTagType() {
		return tagType;
	}

	public void setTagType(Byte tagType) {
		this.tagType = tagType;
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

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}

	public Date getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(Date collectTime) {
		this.collectTime = collectTime;
	}

	public Date getJgCreateTime() {
		return jgCreateTime;
	}

	public void setJgCreateTime(Date jgCreateTime) {
		this.jgCreateTime = jgCreateTime;
	}

	public Date getSignTime() {
		return signTime;
	}

	public void setSignTime(Date signTime) {
		this.signTime = signTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
