/*
 * Holds a device record tied to an account by job number. It is registered as cmd 7 in CMDFactory
 * and also serves as the obj of an unlock request.
 */
package com.cyrafen.sdk.manage;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 被锁定的设备，解锁请求也用它
 */
public class DeviceInfo extends IdEntity {

	private static final long serialVersionUID = -3058788307337272479L;

	private String jobNo;// 工号
	/**
	 * Spelled username, unlike userName in CollectOrder, so the JSON keys differ under Gson's
	 * default field naming.
	 */
	private String username;// 用户姓名
	private String deviceNo;// 设备号
	private String phoneInfo;// 手机信息

	public String getJobNo() {
		return jobNo;
	}

	public void setJobNo(String jobNo) {
		this.jobNo = jobNo;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	public String getPhoneInfo() {
		return phoneInfo;
	}

	public void setPhoneInfo(String phoneInfo) {
		this.phoneInfo = phoneInfo;
	}
}
