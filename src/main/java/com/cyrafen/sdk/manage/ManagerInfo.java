/*
 * Registered as cmd 2 in CMDFactory as the successful-login reply. One wide object covers the
 * account's identity, branch, role and review state, the morning and middle shift switches with
 * their cut-off times, and who last reviewed or closed it. Several requests and replies share it,
 * so any field may be null. Role and status hold Enumerate codes as Byte.
 */
package com.cyrafen.sdk.manage;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

/**
 * 管理员账号信息。注册、找回密码、审核等请求和登录、用户详情的返回都用它
 */
public class ManagerInfo extends IdEntity {

	/**
	 * Changing serialVersionUID makes previously serialized ManagerInfo instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2897019354774810385L;

	/**
	 * Session id from login; later requests send it back in CRequestBody.uuid.
	 */
	private String uuid;// 会话标识
	private String jobNo;// 工号
	private String name;// 姓名
	private String mobile;// 手机号
	/**
	 * password and oldPassword sit on the same object, so a change-password request can carry
	 * both.
	 */
	private String password;// 密码
	private String oldPassword;// 原密码
	private String captcha;// 短信验证码
	private String code;// 校验码
	private String orgCode;// 网点编号
	private String orgName;// 网点名称
	private String provinceCode;// 省code
	private String cityCode;// 市code
	private String headPic;// 头像路径
	/**
	 * Compare with equals against a Byte: role.equals(ManagerRole.branchCode.getCode()) is true
	 * for code 2, while role.equals(2) compares with an Integer and is false.
	 */
	private Byte role;// 角色，取 Enumerate.ManagerRole 的值
	/**
	 * A null status is not the same as WAIT_VERIFY code 0, and unboxing null throws
	 * NullPointerException.
	 */
	private Byte status;// 审核状态，取 Enumerate.ManagerStatus 的值
	private Byte authorizationStatus;// 转单授权状态
	/**
	 * The three switches are boxed Booleans, so if (mainSwitch) throws NullPointerException when
	 * the field is null.
	 */
	private Boolean mainSwitch;// 总开关
	private Boolean morShiftSwitch;// 早班开关
	/**
	 * The four cut-off times are plain Strings with no format enforced here, unlike closeTime,
	 * which is a Date.
	 */
	private String morDEndT;// 早班派件截止时间
	private String morSEndT;// 早班签收截止时间
	private Boolean midShiftSwitch;// 中班开关
	private String midDEndT;// 中班派件截止时间
	private String midSEndT;// 中班签收截止时间
	/**
	 * Byte flag: Byte.valueOf((byte) 1).equals(isOpen) tests for open and also returns false on
	 * null.
	 */
	private Byte isOpen;// 是否开通，1为开通
	/**
	 * Counts are boxed Integers, null when the reply omits them.
	 */
	private Integer openCount;// 开通次数
	private Integer signCount;// 签收数
	private String operationName;// 审核人/关闭人
	/**
	 * Text, while closeTime just below is a Date, so the two are decoded differently.
	 */
	private String operationTime;// 操作时间
	private Date closeTime;// 关闭时间
	private String disableReason;// 关闭原因

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public Byte getRole() {
		return role;
	}

	public void setRole(Byte role) {
		this.role = role;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public Byte getAuthorizationStatus() {
		return authorizationStatus;
	}

	public void setAuthorizationStatus(Byte authorizationStatus) {
		this.authorizationStatus = authorizationStatus;
	}

	public Boolean getMainSwitch() {
		return mainSwitch;
	}

	public void setMainSwitch(Boolean mainSwitch) {
		this.mainSwitch = mainSwitch;
	}

	public Boolean getMorShiftSwitch() {
		return morShiftSwitch;
	}

	public void setMorShiftSwitch(Boolean morShiftSwitch) {
		this.morShiftSwitch = morShiftSwitch;
	}

	public String getMorDEndT() {
		return morDEndT;
	}

	public void setMorDEndT(String morDEndT) {
		this.morDEndT = morDEndT;
	}

	public String getMorSEndT() {
		return morSEndT;
	}

	public void setMorSEndT(String morSEndT) {
		this.morSEndT = morSEndT;
	}

	public Boolean getMidShiftSwitch() {
		return midShiftSwitch;
	}

	public void setMidShiftSwitch(Boolean midShiftSwitch) {
		this.midShiftSwitch = midShiftSwitch;
	}

	public String getMidDEndT() {
		return midDEndT;
	}

	public void setMidDEndT(String midDEndT) {
		this.midDEndT = midDEndT;
	}

	public String getMidSEndT() {
		return midSEndT;
	}

	public void setMidSEndT(String midSEndT) {
		this.midSEndT = midSEndT;
	}

	public Byte getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(Byte isOpen) {
		this.isOpen = isOpen;
	}

	public Integer getOpenCount() {
		return openCount;
	}

	public void setOpenCount(Integer openCount) {
		this.openCount = openCount;
	}

	public Integer getSignCount() {
		return signCount;
	}

	public void setSignCount(Integer signCount) {
		this.signCount = signCount;
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public String getOperationTime() {
		return operationTime;
	}

	public void setOperationTime(String operationTime) {
		this.operationTime = operationTime;
	}

	public Date getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(Date closeTime) {
		this.closeTime = closeTime;
	}

	public String getDisableReason() {
		return disableReason;
	}

	public void setDisableReason(String disableReason) {
		this.disableReason = disableReason;
	}
}
