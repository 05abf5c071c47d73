/*
 * Carries one appointment pickup report: aggregate counts held as Double values, the site code, a
 * flag for showing the site, and a list of per-row detail objects. Every field is a plain property
 * with a matching getter and setter. No value is derived from the others, so whoever fills the
 * object must keep totalCount, assignCount and the other counts consistent and must set
 * executionRate itself.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.List;

/**
 * 预约取件报表 Resp
 */
public class AppointReportResp extends IdEntity {

	private static final long serialVersionUID = -1600887422745810565L;
	/**
	 * Each count starts at 0d, so a freshly built report gives zeros rather than null until a
	 * setter overwrites it, though the setters still accept null.
	 */
	private Double signCount = 0d;//签收总数
	private Double performanceCount = 0d;//执行完成总数
	/**
	 * The rate is stored, not computed, so changing signCount or performanceCount does not update
	 * it.
	 */
	private Double executionRate = 0d;//执行率
	private Double failedPerformCount = 0d;//失败执行总数
	private Double cancelCount = 0d;//取消总数
	private Double noAssignCount = 0d;//未分配总数
	private Double assignCount = 0d;//已分配总数
	private Double totalCount = 0d;//预约总数
	private String orgCode;//站点Code
	private Boolean isShowLocation;//是否显示站点
	private List<AppointReportDetailResp> detailList;//预约报表详情列表

	public Double getSignCount() {
		return signCount;
	}
	public void setSignCount(Double signCount) {
		this.signCount = signCount;
	}
	public Double getPerformanceCount() {
		return performanceCount;
	}
	public void setPerformanceCount(Double performanceCount) {
		this.performanceCount = performanceCount;
	}
	public Double getExecutionRate() {
		return executionRate;
	}
	public void setExecutionRate(Double executionRate) {
		this.executionRate = executionRate;
	}
	public Double getFailedPerformCount() {
		return failedPerformCount;
	}
	public void setFailedPerformCount(Double failedPerformCount) {
		this.failedPerformCount = failedPerformCount;
	}
	public Double getCancelCount() {
		return cancelCount;
	}
	public void setCancelCount(Double cancelCount) {
		this.cancelCount = cancelCount;
	}
	public Double getNoAssignCount() {
		return noAssignCount;
	}
	public void setNoAssignCount(Double noAssignCount) {
		this.noAssignCount = noAssignCount;
	}
	public Double getAssignCount() {
		return assignCount;
	}
	public void setAssignCount(Double assignCount) {
		this.assignCount = assignCount;
	}
	public Double getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(Double totalCount) {
		this.totalCount = totalCount;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	/**
	 * Bean introspection sees this accessor pair as the property showLocation, not isShowLocation;
	 * the value is null unless set.
	 */
	public Boolean getShowLocation() {
		return isShowLocation;
	}
	public void setShowLocation(Boolean isShowLocation) {
		this.isShowLocation = isShowLocation;
	}
	public List<AppointReportDetailResp> getDetailList() {
		return detailList;
	}
	public void setDetailList(List<AppointReportDetailResp> detailList) {
		this.detailList = detailList;
	}
}
