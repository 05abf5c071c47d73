/*
 * Response bean for one shipment whose sign-off is not yet confirmed: waybill, courier job number
 * and name, receiver address and sign time.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

/**
 * 未确认签收的快件
 */
public class JgUnconfirmedOrderResp extends IdEntity {

	private static final long serialVersionUID = -766515332762847090L;

	private String mailNo;// 运单号
	private String jobNo;// 工号
	/**
	 * Named username in lower case, unlike userName in the other order beans, so its accessors are
	 * getUsername and setUsername.
	 */
	private String username;// 快递员姓名
	private String receiverAddress;// 收件地址
	private Date signTime;// 签收时间

	public String getMailNo() {
		return mailNo;
	}

	public void setMailNo(String mailNo) {
		this.mailNo = mailNo;
	}

	public String getJobNo() {
		return jobNo;
	}

	public void setJobNo(String jobNo) {
		this.jobNo = jobNo;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public Date getSignTime() {
		return signTime;
	}

	public void setSignTime(Date signTime) {
		this.signTime = signTime;
	}
}
