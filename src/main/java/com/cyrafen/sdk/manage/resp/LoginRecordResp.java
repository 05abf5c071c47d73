/*
 * Response bean for one login entry: the device description, login time and login city, all stored
 * as plain strings.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 登录记录
 */
public class LoginRecordResp extends IdEntity {

	private static final long serialVersionUID = -4411110354591131516L;

	private String deviceInfo;// 设备信息
	/**
	 * No format is noted for this value and it is a string, so nothing here parses or validates
	 * it.
	 */
	private String loginTime;// 登录时间
	private String loginCity;// 登录地点

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getLoginCity() {
		return loginCity;
	}

	public void setLoginCity(String loginCity) {
		this.loginCity = loginCity;
	}
}
