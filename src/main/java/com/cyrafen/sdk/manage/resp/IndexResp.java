/*
 * Response bean pairing a weather life index name with its value, both as strings, so the value is
 * not treated as a number here.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 天气生活指数
 */
public class IndexResp extends IdEntity {

	private static final long serialVersionUID = 1395869605590202526L;

	private String title;// 指数名称
	private String zs;// 指数值

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getZs() {
		return zs;
	}

	public void setZs(String zs) {
		this.zs = zs;
	}
}
