/*
 * Registered as cmd 1 in CMDFactory, this reply describes the newest release. It also bundles an
 * AppConfigResp and a LoginStatusResp. One call therefore tells the client whether to update, how
 * often to upload and whether its session was kicked.
 */
package com.cyrafen.sdk.common.resp;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 版本检查 Resp。downloadUrl 为空表示不需要更新
 */
public class CheckVersionResp extends IdEntity {

	private static final long serialVersionUID = 2191575365069103949L;

	private String version;// 最新版本号
	private String description;// 更新说明
	private String downloadUrl;// 下载地址
	/**
	 * Boxed Boolean: it can be null, and unboxing a null into a boolean throws
	 * NullPointerException.
	 */
	private Boolean isForceUpdate;// 是否强制更新
	private Long adId;// 公告id
	private AppConfigResp appConfigResp;// 应用配置
	/**
	 * Check its statusCode against Enumerate.LoginStatus codes with equals.
	 */
	private LoginStatusResp loginStatusResp;// 登录状态

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public Boolean getIsForceUpdate() {
		return isForceUpdate;
	}

	public void setIsForceUpdate(Boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public Long getAdId() {
		return adId;
	}

	public void setAdId(Long adId) {
		this.adId = adId;
	}

	public AppConfigResp getAppConfigResp() {
		return appConfigResp;
	}

	public void setAppConfigResp(AppConfigResp appConfigResp) {
		this.appConfigResp = appConfigResp;
	}

	public LoginStatusResp getLoginStatusResp() {
		return loginStatusResp;
	}

	public void setLoginStatusResp(LoginStatusResp loginStatusResp) {
		this.loginStatusResp = loginStatusResp;
	}
}
