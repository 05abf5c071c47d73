/*
 * Response bean carrying a verification image as raw bytes.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 图片验证码
 */
public class AuthImageResp extends IdEntity {

	private static final long serialVersionUID = 2053916026264701982L;

	private byte[] imageBytes;// 图片内容

	/**
	 * Returns the stored array itself, not a copy, so writes through the returned array change
	 * this bean's content.
	 */
	public byte[] getImageBytes() {
		return imageBytes;
	}

	public void setImageBytes(byte[] imageBytes) {
		this.imageBytes = imageBytes;
	}
}
