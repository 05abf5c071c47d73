/*
 * Returns one user's step summary together with rankings at three scopes: nationwide, within the
 * branch and within the terminal point. Each scope has a rank number for this user and a list of
 * UserRankResp rows. The numbers and the lists are separate fields, so nothing here checks that a
 * rank matches the user's position in its list. The multi-argument constructor fills the user's
 * own data and ranks, while headPic and the three lists are filled afterwards through setters.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.List;

public class UserStepResp extends IdEntity {
	private static final long serialVersionUID = -1351413221385805344L;
	private String orgCode;//站点编号
	private String jobNo;//工号
	private String username;//用户姓名
	private String headPic;//头像路径
	private String branchCode;//网点code
	private String terminalCode;//终端点编号
	private String provinceCode;//省code
	/**
	 * Both realStepNo and stepNo are stored as given; the class keeps no rule linking the two.
	 */
	private Integer realStepNo;//计算步数
	private Integer stepNo;//步数
	/**
	 * Ranks are Integer and stay null unless set; unboxing a null rank throws
	 * NullPointerException.
	 */
	private Integer allRank;//全国内排名
	private Integer branchRank;//网点内排名
	private Integer terminalRank;//终端点内排名
	/**
	 * Each list is null until its setter is called, and the getters return the stored list itself
	 * rather than a copy.
	 */
	private List<UserRankResp> allList;//全国内排名列表
	private List<UserRankResp> branchList;//网点内排名列表
	private List<UserRankResp> terminalList;//终端点内排名列表

	public UserStepResp() {
	}

	/**
	 * Parameter order matters: the eleven arguments run in groups of String and Integer, so
	 * swapping branchRank and terminalRank, for example, compiles but reports the wrong ranks.
	 */
	public UserStepResp(String orgCode, String jobNo, String username, String branchCode, String terminalCode,
			String provinceCode, Integer realStepNo, Integer stepNo, Integer allRank, Integer branchRank,
			Integer terminalRank) {
		this.orgCode = orgCode;
		this.jobNo = jobNo;
		this.username = username;
		this.branchCode = branchCode;
		this.terminalCode = terminalCode;
		this.provinceCode = provinceCode;
		this.realStepNo = realStepNo;
		this.stepNo = stepNo;
		this.allRank = allRank;
		this.branchRank = branchRank;
		this.terminalRank = terminalRank;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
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

	public Integer getRealStepNo() {
		return realStepNo;
	}

	public void setRealStepNo(Integer realStepNo) {
		this.realStepNo = realStepNo;
	}

	public Integer getStepNo() {
		return stepNo;
	}

	public void setStepNo(Integer stepNo) {
		this.stepNo = stepNo;
	}

	public Integer getAllRank() {
		return allRank;
	}

	public void setAllRank(Integer allRank) {
		this.allRank = allRank;
	}

	public Integer getBranchRank() {
		return branchRank;
	}

	public void setBranchRank(Integer branchRank) {
		this.branchRank = branchRank;
	}

	public Integer getTerminalRank() {
		return terminalRank;
	}

	public void setTerminalRank(Integer terminalRank) {
		this.terminalRank = terminalRank;
	}

	public List<UserRankResp> getAllList() {
		return allList;
	}

	public void setAllList(List<UserRankResp> allList) {
		this.allList = allList;
	}

	public List<UserRankResp> getBranchList() {
		return branchList;
	}

	public void setBranchList(List<UserRankResp> branchList) {
		this.branchList = branchList;
	}

	public List<UserRankResp> getTerminalList() {
		return terminalList;
	}

	public void setTerminalList(List<UserRankResp> terminalList) {
		this.terminalList = terminalList;
	}
}
