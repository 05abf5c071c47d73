/*
 * Response bean for a problem shipment and its handling history. It holds the waybill, the outlet
 * and person who registered it, the issue type name and description, the registration time, and a
 * list of DealResp records. That list links one issue to any number of handling entries, including
 * none.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.List;

/**
 * 问题件及其处理记录
 */
public class ExpIssueResp extends IdEntity {

	private static final long serialVersionUID = 749482529152857292L;

	private String mailNo;// 运单号
	private String orgCode;// 登记网点编号
	private String orgName;// 登记网点名称
	private String issueTypeName;// 问题类型
	private String issueDesc;// 问题描述
	private String createUserCode;// 登记人工号
	private String createUserName;// 登记人姓名
	/**
	 * Registration time is a string here, while each handling record holds a Date, so this value
	 * must be parsed before comparing it with those records.
	 */
	private String createTime;// 登记时间 yyyy-MM-dd HH:mm:ss
	/**
	 * May be null or empty; the setter stores the given list without copying it, so later changes
	 * to that list show through this bean.
	 */
	private List<DealResp> dealResps;// 处理记录

	public String getMailNo() {
		return mailNo;
	}

	public void setMailNo(String mailNo) {
		this.mailNo = mailNo;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getIssueTypeName() {
		return issueTypeName;
	}

	public void setIssueTypeName(String issueTypeName) {
		this.issueTypeName = issueTypeName;
	}

	public String getIssueDesc() {
		return issueDesc;
	}

	public void setIssueDesc(String issueDesc) {
		this.issueDesc = issueDesc;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public List<DealResp> getDealResps() {
		return dealResps;
	}

	public void setDealResps(List<DealResp> dealResps) {
		this.dealResps = dealResps;
	}
}
