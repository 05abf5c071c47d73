/*
 * Holds the session state of the logged-in account, delivered inside CheckVersionResp.
 */
package com.cyrafen.sdk.common.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

/**
 * 登录状态 Resp，statusCode 取 Enumerate.LoginStatus 的值
 */
public class LoginStatusResp extends IdEntity {

	private static final long serialVersionUID = 2132119618617863593L;

	private Byte statusCode;// 登录状态
	/**
	 * Compare statusCode as a Byte, e.g. statusCode.equals(LoginStatus.kicked.getCode()) for code
	 * 1; an Integer 1 would not be equal to it.
	 */
	private Date tickedTime;// 被踢下线的时间

	public Byte getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Byte statusCode) {
		this.statusCode = statusCode;
	}

	public Date getTickedTime() {
		return tickedTime;
	}

	public void setTickedTime(Date tickedTime) {
		this.tickedTime = tickedTime;
	}
}
