/*
 * Request carrying only an announcement id, the same kind of value CheckVersionResp returns in its
 * adId field.
 */
package com.cyrafen.sdk.manage.req;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 公告查询 Req
 */
public class AdvertisingReq extends IdEntity {

	private static final long serialVersionUID = -867520687136257068L;

	private Long adId;// 公告id

	public Long getAdId() {
		return adId;
	}

	public void setAdId(Long adId) {
		this.adId = adId;
	}
}
