/*
 * A plain holder with no checks. Nothing stops obj and lst from both being set or both left null,
 * so the endpoint defines which one it reads.
 */
package com.cyrafen.sdk.manage;

import com.cyrafen.sdk.common.IdEntity;

import java.util.List;
import java.util.Map;

/**
 * 接口请求体
 * <p>
 * cmd 是接口分类（为 0 时不设置），uuid 是登录后的会话标识，version 是应用版本号。
 * 请求数据放在 obj（单个对象）或 lst（列表）里，extMap 放 pageNo、commonParam、device 等附加参数。
 */
public class CRequestBody {

	private Integer cmd;// 接口分类

	private String uuid;// 会话标识

	private String version;// 应用版本号

	/**
	 * Values are Strings, so numbers such as pageNo travel as text for the receiver to parse.
	 */
	private Map<String, String> extMap;// 扩展参数

	private List lst;// 请求列表

	/**
	 * Typed as IdEntity so any Req class fits; code reading it sees only IdEntity unless it casts
	 * to the subclass.
	 */
	private IdEntity obj;// 请求对象

	public Integer getCmd() {
		return cmd;
	}

	public void setCmd(Integer cmd) {
		this.cmd = cmd;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Map<String, String> getExtMap() {
		return extMap;
	}

	public void setExtMap(Map<String, String> extMap) {
		this.extMap = extMap;
	}

	public List getLst() {
		return lst;
	}

	public void setLst(List lst) {
		this.lst = lst;
	}

	public IdEntity getObj() {
		return obj;
	}

	public void setObj(IdEntity obj) {
		this.obj = obj;
	}
}
