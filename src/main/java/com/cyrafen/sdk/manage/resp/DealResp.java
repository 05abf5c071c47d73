/*
 * Response bean for one handling record of a problem shipment: the handling text, the outlet and
 * the person who handled it (each by code and name), and the handling time. ExpIssueResp holds a
 * list of these as its handling history.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

/**
 * 问题件处理记录
 */
public class DealResp extends IdEntity {

	private static final long serialVersionUID = -3509439390356926495L;

	private String dealContent;// 处理内容
	private String createOrgCode;// 处理网点编号
	private String createOrgName;// 处理网点名称
	private String createUserCode;// 处理人工号
	private String createUserName;// 处理人姓名
	/**
	 * Held as a Date, while the owning problem-shipment bean keeps its registration time as a
	 * formatted string, so comparing the two needs a conversion.
	 */
	private Date createTime;// 处理时间

	public String getDealContent() {
		return dealContent;
	}

	public void setDealContent(String dealContent) {
		this.dealContent = dealContent;
	}

	public String getCreateOrgCode() {
		return createOrgCode;
	}

	public void setCreateOrgCode(String createOrgCode) {
		this.createOrgCode = createOrgCode;
	}

	public String getCreateOrgName() {
		return createOrgName;
	}

	public void setCreateOrgName(String createOrgName) {
		this.createOrgName = createOrgName;
	}

	public String getCreateUserCode() {
		return createUserCode;
	}

	public void setCreateUserCode(String createUserCode) {
		this.createUserCode = createUserCode;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
