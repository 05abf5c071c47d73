/*
 * Response bean describing one appointment order: its waybill and status, the assigned courier,
 * the receiver and location, the booked day and time window, money amounts, a compliance flag and
 * a set of timestamps. Every field is a nullable wrapper or reference with plain accessors. The
 * class only holds values and performs no checks or conversions.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

/**
 * 预约件，orderStatus 取 Enumerate.AppointmentStatus 的值
 */
public class AppointmentOrderResp extends IdEntity {

	private static final long serialVersionUID = -4053905846805269462L;

	private String mailNo;// 运单号
	private Byte orderStatus;// 订单状态
	private String jobNo;// 工号
	private String userName;// 快递员姓名
	private String phone;// 快递员电话
	private String receiverName;// 收件人
	private String receiverAddress;// 收件地址
	/**
	 * Latitude and longitude are separate Double wrappers, so check both for null before using
	 * them together as a point.
	 */
	private Double lat;// 收件纬度
	private Double lng;// 收件经度
	/**
	 * The booked day and the window bounds are strings, while the timestamps further down are Date
	 * objects.
	 */
	private String appointDay;// 预约日期
	private String appointTimeStart;// 预约开始时间
	private String appointTimeEnd;// 预约结束时间
	/**
	 * Money amounts are Double, so adding up many orders can collect binary rounding error; round
	 * the totals before displaying them.
	 */
	private Double freightMoney;// 运费
	private Double collectionMoney;// 代收金额
	private Byte paymentType;// 付款方式
	/**
	 * Byte flag; comparing it with == 1 unboxes the value and throws NullPointerException when it
	 * is null.
	 */
	private Byte isCompliance;// 是否履约，1为已履约
	private String remark;// 备注
	private Date createTime;// 创建时间
	/**
	 * The accessors for this field keep the lowercase d (getdCreateTime, setdCreateTime), matching
	 * the field. Renaming either one changes the JavaBeans property name that reflection-based
	 * tools derive from it.
	 */
	private Date dCreateTime;// 指派时间
	private Date signTime;// 签收时间
	private Date updateTime;// 更新时间

	public String getMailNo() {
		return mailNo;
	}

	public void setMailNo(String mailNo) {
		this.mailNo = mailNo;
	}

	public Byte getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(Byte orderStatus) {
		this.orderStatus = orderStatus;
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

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public String getAppointDay() {
		return appointDay;
	}

	public void setAppointDay(String appointDay) {
		this.appointDay = appointDay;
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

	public Double getFreightMoney() {
		return freightMoney;
	}

	public void setFreightMoney(Double freightMoney) {
		this.freightMoney = freightMoney;
	}

	public Double getCollectionMoney() {
		return collectionMoney;
	}

	public void setCollectionMoney(Double collectionMoney) {
		this.collectionMoney = collectionMoney;
	}

	public Byte getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(Byte paymentType) {
		this.paymentType = paymentType;
	}

	public Byte getIsCompliance() {
		return isCompliance;
	}

	public void setIsCompliance(Byte isCompliance) {
		this.isCompliance = isCompliance;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getdCreateTime() {
		return dCreateTime;
	}

	public void setdCreateTime(Date dCreateTime) {
		this.dCreateTime = dCreateTime;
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
