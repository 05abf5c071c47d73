/*
 * Response bean that returns the single real-name field from an Alipay identity check.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 支付宝实名认证结果
 */
public class AlipayUserResp extends IdEntity {

	private static final long serialVersionUID = -1824729776967747111L;

	private String realName;// 真实姓名

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
}
