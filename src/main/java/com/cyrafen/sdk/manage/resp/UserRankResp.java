/*
 * Describes one user's entry in a step-count ranking: identity and organisation codes, the step
 * count, when it was counted, a type byte and an avatar path. Instances are built through one of
 * four constructors that fill different subsets of fields, and UserStepResp holds lists of them
 * for its ranking views. No field is validated or derived, so any field a constructor omits stays
 * null until its setter is called.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

public class UserRankResp extends IdEntity {
	private static final long serialVersionUID = -1136792485941588808L;
	private Long userId;// 用户id
	private String orgCode;// 站点编号
	private String jobNo;// 工号
	private String username;// 用户姓名
	private String branchCode;// 网点code
	private String terminalCode;// 终端点编号
	private String provinceCode;// 省code
	private Integer stepNo;// 步数
	private Date countTime;// 计算时间
	/**
	 * A raw Byte; the code here attaches no meaning to its values.
	 */
	private Byte type;// 类型
	private String headPic;// 头像路径

	public String getUsername() {
		return username;
	}
	public UserRankResp(){

	}

	/**
	 * This light form suits ranking rows that need only a name and a step count; every other
	 * field, including userId and countTime, stays null.
	 */
	public UserRankResp(String username,Integer stepNo){
		this.username=username;
		this.stepNo=stepNo;
	}

	/**
	 * Fills every field except headPic, which stays null.
	 */
	public UserRankResp(Long userId, String orgCode, String jobNo, String username, String branchCode,
			String terminalCode, String provinceCode, Integer stepNo, Date countTime, Byte type) {
		this.userId = userId;
		this.orgCode = orgCode;
		this.jobNo = jobNo;
		this.username = username;
		this.branchCode = branchCode;
		this.terminalCode = terminalCode;
		this.provinceCode = provinceCode;
		this.stepNo = stepNo;
		this.countTime = countTime;
		this.type = type;
	}

	/**
	 * Same as the ten-argument constructor plus headPic. Argument order must match exactly,
	 * because several adjacent parameters share the String type and a swap still compiles.
	 */
	public UserRankResp(Long userId, String orgCode, String jobNo, String username, String branchCode, String terminalCode, String provinceCode, Integer stepNo, Date countTime, Byte type, String headPic) {
		this.userId = userId;
		this.orgCode = orgCode;
		this.jobNo = jobNo;
		this.username = username;
		this.branchCode = branchCode;
		this.terminalCode = terminalCode;
		this.provinceCode = provinceCode;
		this.stepNo = stepNo;
		this.countTime = countTime;
		this.type = type;
		this.headPic = headPic;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Integer getStepNo() {
		return stepNo;
	}

	public void setStepNo(Integer stepNo) {
		this.stepNo = stepNo;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getJobNo() {
		return jobNo;
	}

	public void setJobNo(String jobNo) {
		this.jobNo = jobNo;
	}

	public String getBranchCode() {
		return branchCode;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	public String getTerminalCode() {
		return terminalCode;
	}

	public void setTerminalCode(String terminalCode) {
		this.terminalCode = terminalCode;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public Date getCountTime() {
		return countTime;
	}

	public void setCountTime(Date countTime) {
		this.countTime = countTime;
	}

	public Byte getType() {
		return type;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}


}
