/*
 * Request bean that carries a waybill number and an operation type as filter values. Both fields
 * are reference types, so any field the caller leaves unset stays null.
 */
package com.cyrafen.sdk.manage.req;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 快件操作位置查询 Req
 */
public class OrderOperationReq extends IdEntity {

	private static final long serialVersionUID = 156160018289834356L;

	private String mailNo;// 运单号
	private Byte operationType;// 操作类型

	public String getMailNo() {
		return mailNo;
	}

	public void setMailNo(String mailNo) {
		this.mailNo = mailNo;
	}

	public Byte getOperationType() {
		return operationType;
	}

	public void setOperationType(Byte operationType) {
		this.operationType = operationType;
	}
}
