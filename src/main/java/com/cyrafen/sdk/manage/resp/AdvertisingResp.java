/*
 * Response bean for one announcement: title, body text and publish time, with the time held as a
 * Date rather than as formatted text.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

/**
 * 公告 Resp
 */
public class AdvertisingResp extends IdEntity {

	private static final long serialVersionUID = -591782469024494851L;

	private String title;// 标题
	private String content;// 内容
	private Date time;// 发布时间

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getTime() {
		return time;
	}

	/**
	 * Stores the given Date reference as is, so later changes to that Date object show through
	 * this bean.
	 */
	public void setTime(Date time) {
		this.time = time;
	}
}
