/*
 * Response bean for the home page or today's overview: one outlet code, summary counts, a flag for
 * showing the site, and a list of detail rows. The summary counts have the same names as those in
 * ManageDetailResp, whose instances fill detailList, so each figure can be read at both levels.
 * The class does not check that the rows add up to the totals.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.List;

/**
 * 首页/今日概况统计和明细列表
 */
public class ManageHomePageResp extends IdEntity {

	private static final long serialVersionUID = -231764673253759356L;

	private String orgCode;// 网点编号
	private Integer waitSignCount;// 待派数
	private Integer signCount;// 签收数
	private Integer questionCount;// 问题件数
	private Integer waitCollectCount;// 待取数
	private Integer collectCount;// 揽件数
	private Integer courierCount;// 快递员数
	/**
	 * Boolean wrapper with three states; using it directly in an if condition unboxes it and
	 * throws NullPointerException when it is null.
	 */
	private Boolean showLocation;// 是否显示站点
	/**
	 * Stored as given without copying, and null when no rows were set.
	 */
	private List<ManageDetailResp> detailList;// 明细列表

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public Integer getWaitSignCount() {
		return waitSignCount;
	}

	public void setWaitSignCount(Integer waitSignCount) {
		this.waitSignCount = waitSignCount;
	}

	public Integer getSignCount() {
		return signCount;
	}

	public void setSignCount(Integer signCount) {
		this.signCount = signCount;
	}

	public Integer getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(Integer questionCount) {
		this.questionCount = questionCount;
	}

	public Integer getWaitCollectCount() {
		return waitCollectCount;
	}

	public void setWaitCollectCount(Integer waitCollectCount) {
		this.waitCollectCount = waitCollectCount;
	}

	public Integer getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(Integer collectCount) {
		this.collectCount = collectCount;
	}

	public Integer getCourierCount() {
		return courierCount;
	}

	public void setCourierCount(Integer courierCount) {
		this.courierCount = courierCount;
	}

	public Boolean getShowLocation() {
		return showLocation;
	}

	public void setShowLocation(Boolean showLocation) {
		this.showLocation = showLocation;
	}

	public List<ManageDetailResp> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<ManageDetailResp> detailList) {
		this.detailList = detailList;
	}
}
