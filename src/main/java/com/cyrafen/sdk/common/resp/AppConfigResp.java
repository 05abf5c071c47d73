/*
 * Holds one client setting, the upload interval in seconds, as a boxed Integer that stays null
 * when the reply omits it.
 */
package com.cyrafen.sdk.common.resp;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 应用配置 Resp，随版本检查一起返回
 */
public class AppConfigResp extends IdEntity {

	private static final long serialVersionUID = 1615659596466767352L;

	private Integer uploadInterval;// 上传间隔(秒)

	public Integer getUploadInterval() {
		return uploadInterval;
	}

	public void setUploadInterval(Integer uploadInterval) {
		this.uploadInterval = uploadInterval;
	}
}
