/*
 * Bundles an address lookup result: a list of YeYingData entries and a match level string, exposed
 * through plain getters and setters.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.List;

public class RobotResp extends IdEntity {

	private static final long serialVersionUID = 2852468971397863580L;

	private List<YeYingData> list; // 地址列表

	private String matchLevel; // 匹配等级

	public String getMatchLevel() {
		return matchLevel;
	}

	public void setMatchLevel(String matchLevel) {
		this.matchLevel = matchLevel;
	}

	public List<YeYingData> getList() {
		return list;
	}

	public void setList(List<YeYingData> list) {
		this.list = list;
	}

}
