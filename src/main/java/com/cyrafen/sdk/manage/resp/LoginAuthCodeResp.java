/*
 * Tells a login client which verification steps are required, as three Boolean flags: phone code,
 * image code and Alipay code. The flags are set through one of the constructors or through the
 * setters.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

public class LoginAuthCodeResp extends IdEntity {

	private static final long serialVersionUID = -6280040264285609797L;

	/**
	 * 是否需要手机验证码
	 */
	private Boolean needPhoneCode;

	/**
	 * 是否需要图片验证码
	 */
	private Boolean needImageAuthCode;

	/**
	 * 是否需要支付宝验证码
	 */
	private Boolean needAlipayAuthCode;

	/**
	 * All three flags stay null.
	 */
	public LoginAuthCodeResp() {
	}

	/**
	 * This constructor leaves needAlipayAuthCode null, which differs from false; unboxing it in a
	 * condition throws NullPointerException.
	 */
	public LoginAuthCodeResp(Boolean needPhoneCode, Boolean needImageAuthCode) {
		this.needPhoneCode = needPhoneCode;
		this.needImageAuthCode = needImageAuthCode;
	}

	public LoginAuthCodeResp(Boolean needPhoneCode, Boolean needImageAuthCode, Boolean needAlipayAuthCode) {
		this.needPhoneCode = needPhoneCode;
		this.needImageAuthCode = needImageAuthCode;
		this.needAlipayAuthCode = needAlipayAuthCode;
	}

	public Boolean getNeedPhoneCode() {
		return needPhoneCode;
	}

	public void setNeedPhoneCode(Boolean needPhoneCode) {
		this.needPhoneCode = needPhoneCode;
	}

	public Boolean getNeedImageAuthCode() {
		return needImageAuthCode;
	}

	public void setNeedImageAuthCode(Boolean needImageAuthCode) {
		this.needImageAuthCode = needImageAuthCode;
	}

	public Boolean getNeedAlipayAuthCode() {
		return needAlipayAuthCode;
	}

	public void setNeedAlipayAuthCode(Boolean needAlipayAuthCode) {
		this.needAlipayAuthCode = needAlipayAuthCode;
	}
}
