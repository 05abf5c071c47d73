/*
 * Response bean for one sign record: the waybill number, the sign time as formatted text, and a
 * failure reason.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 签收记录
 */
public class DeliverySignRecoveryResp extends IdEntity {

	private static final long serialVersionUID = -1296713223219570675L;

	private String expressNo;// 运单号
	/**
	 * Stored as text; nothing in this class checks it against the noted pattern or parses it.
	 */
	private String signTime;// 签收时间 yyyy-MM-dd HH:mm:ss
	private String failReason;// 失败原因

	public String getExpressNo() {
		return expressNo;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public String getFailReason() {
		return failReason;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}
}
