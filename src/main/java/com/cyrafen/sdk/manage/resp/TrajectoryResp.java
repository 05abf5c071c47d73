/*
 * One parcel tracking event as a plain bean: the upload time and the event text, each a String
 * with a getter and setter.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 快件轨迹
 */
public class TrajectoryResp extends IdEntity {

	private static final long serialVersionUID = -4429592683987391381L;

	/**
	 * Kept as a String, so a caller needing a date must parse either the dash or the slash form.
	 */
	private String upload_Time;// 上传时间 yyyy-MM-dd HH:mm:ss 或 yyyy/MM/dd HH:mm:ss
	private String processInfo;// 轨迹内容

	public String getUpload_Time() {
		return upload_Time;
	}

	public void setUpload_Time(String upload_Time) {
		this.upload_Time = upload_Time;
	}

	public String getProcessInfo() {
		return processInfo;
	}

	public void setProcessInfo(String processInfo) {
		this.processInfo = processInfo;
	}
}
