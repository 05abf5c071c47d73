/*
 * Holds a mobile number, a gesture switch and code, and two time strings with plain accessors;
 * sequence, gestureSwitch and createTime are write-only here, and updateTime has no setter.
 */
package com.talnelin.walkermanager.data;

public class UserInfoBean {

	private int sequence;

	private String mobile;

	private int gestureSwitch;

	private String gestureCode;

	private String createTime;

	private String updateTime;

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setGestureSwitch(int gestureSwitch) {
		this.gestureSwitch = gestureSwitch;
	}

	public String getGestureCode() {
		return gestureCode;
	}

	public void setGestureCode(String gestureCode) {
		this.gestureCode = gestureCode;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "UserInfoBean [mobile=" + mobile + ", gestureSwitch="
				+ gestureSwitch + ", gestureCode=" + gestureCode
				+ ", createTime=" + createTime + ", updateTime=" + updateTime
				+ "]";
	}

}
