/*
 * Login request, sent as the obj of a CRequestBody, carrying the account, the password ciphertext
 * and up to three extra codes. Per CMDFactory, a reply of LoginAuthCodeResp (cmd 3) instead of
 * ManagerInfo (cmd 2) means a code is required. The login is then sent again with the matching
 * field filled.
 */
package com.cyrafen.sdk.manage.req;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

/**
 * 登录 Req。password 是用 time 和账号派生的密钥加密过的密文
 */
public class LoginReq extends IdEntity {

	private static final long serialVersionUID = 3916039171927987664L;

	private String account;// 账号
	private String password;// 加密后的密码
	/**
	 * The password ciphertext depends on this time, so the same Date must be used for encryption
	 * and sent here.
	 */
	private Date time;// 请求时间
	private String authCode;// 图片验证码
	private String phoneAuthCode;// 短信验证码
	private String alipayAuthCode;// 支付宝授权码

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getPhoneAuthCode() {
		return phoneAuthCode;
	}

	public void setPhoneAuthCode(String phoneAuthCode) {
		this.phoneAuthCode = phoneAuthCode;
	}

	public String getAlipayAuthCode() {
		return alipayAuthCode;
	}

	public void setAlipayAuthCode(String alipayAuthCode) {
		this.alipayAuthCode = alipayAuthCode;
	}
}
