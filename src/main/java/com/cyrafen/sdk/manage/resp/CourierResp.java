/*
 * Response bean for one courier: job number, name, the outlet it belongs to by code and name, and
 * a position as latitude and longitude.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 快递员
 */
public class CourierResp extends IdEntity {

	private static final long serialVersionUID = 3529400919144716879L;

	private String jobNo;// 工号
	private String name;// 姓名
	private String orgCode;// 网点编号
	private String orgName;// 网点名称
	/**
	 * Coordinates are separate Double wrappers and either may be null, so check both before
	 * plotting the courier.
	 */
	private Double lat;// 纬度
	private Double lng;// 经度

	public String getJobNo() {
		return jobNo;
	}

	public void setJobNo(String jobNo) {
		this.jobNo = jobNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}
}
