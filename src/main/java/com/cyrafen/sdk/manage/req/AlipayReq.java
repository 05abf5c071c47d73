/*
 * Sends three strings together, none of which is checked here.
 */
package com.cyrafen.sdk.manage.req;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 支付宝实名认证 Req
 */
public class AlipayReq extends IdEntity {

	private static final long serialVersionUID = -4550336923211468106L;

	/**
	 * Same kind of value as LoginReq.alipayAuthCode, here sent with a job number and branch code
	 * rather than at login.
	 */
	private String code;// 支付宝授权码
	private String jobNo;// 工号
	private String orgCode;// 网点编号

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getJobNo() {
		return jobNo;
	}

	public void setJobNo(String jobNo) {
		this.jobNo = jobNo;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
}
