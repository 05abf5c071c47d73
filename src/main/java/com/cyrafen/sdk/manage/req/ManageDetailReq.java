/*
 * Filter for statistics queries: which branch, at what level, grouped how, matching what keyword
 * and over what date range. Nothing here keeps the Date pair and the text pair in step, so fill
 * whichever pair the endpoint reads.
 */
package com.cyrafen.sdk.manage.req;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

/**
 * 统计查询 Req。beginT/endT 是日期，beginTime/endTime 是 yyyy-MM-dd 文本
 */
public class ManageDetailReq extends IdEntity {

	private static final long serialVersionUID = 2999123686710634085L;

	private String orgCode;// 网点编号
	/**
	 * ManagerRole codes, so 1 queries at courier level and 4 at province level.
	 */
	private Byte queryType;// 查询层级，取 Enumerate.ManagerRole 的值
	/**
	 * GroupByDataType codes: 1 groups by job number or region, 2 by day.
	 */
	private Byte type;// 分组方式，取 Enumerate.GroupByDataType 的值
	private String key;// 搜索关键字
	private String beginTime;// 开始日期
	private String endTime;// 结束日期
	/**
	 * The Date fields carry a time of day as well, unlike the text pair, which holds only the day.
	 */
	private Date beginT;// 开始时间
	private Date endT;// 结束时间

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public Byte getQueryType() {
		return queryType;
	}

	public void setQueryType(Byte queryType) {
		this.queryType = queryType;
	}

	public Byte getType() {
		return type;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Date getBeginT() {
		return beginT;
	}

	public void setBeginT(Date beginT) {
		this.beginT = beginT;
	}

	public Date getEndT() {
		return endT;
	}

	public void setEndT(Date endT) {
		this.endT = endT;
	}
}
