/*
 * Response bean for one account operation record: the operation type code, the acting account, the
 * job number acted on, and the time as a Date.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.Date;

/**
 * 账号操作记录
 */
public class ManagerUserOperationResp extends IdEntity {

	private static final long serialVersionUID = -1918362038707116498L;

	/**
	 * Byte wrapper holding a code; this class defines no names for its values, and null means the
	 * type was not set.
	 */
	private Byte type;// 操作类型
	private String operatorAccount;// 操作人账号
	private String jobNo;// 被操作的工号
	private Date operationTime;// 操作时间

	public Byte getType() {
		return type;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	public String getOperatorAccount() {
		return operatorAccount;
	}

	public void setOperatorAccount(String operatorAccount) {
		this.operatorAccount = operatorAccount;
	}

	public String getJobNo() {
		return jobNo;
	}

	public void setJobNo(String jobNo) {
		this.jobNo = jobNo;
	}

	public Date getOperationTime() {
		return operationTime;
	}

	public void setOperationTime(Date operationTime) {
		this.operationTime = operationTime;
	}
}
