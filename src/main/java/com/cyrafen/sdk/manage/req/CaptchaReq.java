/*
 * Asks for a captcha for a mobile number.
 */
package com.cyrafen.sdk.manage.req;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 验证码获取 Req，type 取 Enumerate.ImageCaptchaType 或 ManageCaptchaType 的值
 */
public class CaptchaReq extends IdEntity {

	private static final long serialVersionUID = 919655947664834616L;

	private String mobile;// 手机号
	/**
	 * Both captcha enums use 1 for LOGIN, so this byte alone cannot tell an image captcha from an
	 * SMS one.
	 */
	private Byte type;// 验证码类型

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Byte getType() {
		return type;
	}

	public void setType(Byte type) {
		this.type = type;
	}
}
