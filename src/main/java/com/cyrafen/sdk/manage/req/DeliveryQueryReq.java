/*
 * Looks up one parcel by waybill number, the value CollectOrder keeps in expressNo; null or blank
 * input is not checked here.
 */
package com.cyrafen.sdk.manage.req;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 问题件查询 Req
 */
public class DeliveryQueryReq extends IdEntity {

	private static final long serialVersionUID = 2778097497237765369L;

	private String expressNo;// 运单号

	public String getExpressNo() {
		return expressNo;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}
}
