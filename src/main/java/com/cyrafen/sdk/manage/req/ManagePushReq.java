/*
 * Message to couriers: a type, the recipients and the text.
 */
package com.cyrafen.sdk.manage.req;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 给快递员发消息 Req
 */
public class ManagePushReq extends IdEntity {

	private static final long serialVersionUID = -3582963055023465716L;

	private Byte type;// 发送类型
	/**
	 * Despite the name this is a String of recipients, unlike the Byte queryType in
	 * ManageDetailReq.
	 */
	private String queryType;// 接收人（工号等）
	private String content;// 消息内容

	public Byte getType() {
		return type;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
