package com.cyrafen.sdk.manage;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 接口返回体
 * <p>
 * code 取 CodeEnum 的值，prompt 是给用户看的提示。cmd 标明 obj 和 lst 元素的类型（见 CMDFactory），
 * 没有 cmd 时按无类型解析。extMap 放 totalCount、commonParam 等附加值，数字解析后是 Double。
 * T 限定为 Serializable，raw 用法下 getObj() 也能直接放进 Bundle。
 */
public class CResponseBody<T extends Serializable> {

	private Integer code;// 返回码

	private String prompt;// 提示信息

	private Integer cmd;// 返回数据类型

	private T obj;// 单个对象

	private List<T> lst;// 对象列表

	private Map<String, Object> extMap;// 扩展参数

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public Integer getCmd() {
		return cmd;
	}

	public void setCmd(Integer cmd) {
		this.cmd = cmd;
	}

	public T getObj() {
		return obj;
	}

	public void setObj(T obj) {
		this.obj = obj;
	}

	public List<T> getLst() {
		return lst;
	}

	public void setLst(List<T> lst) {
		this.lst = lst;
	}

	public Map<String, Object> getExtMap() {
		return extMap;
	}

	public void setExtMap(Map<String, Object> extMap) {
		this.extMap = extMap;
	}
}
