/*
 * Response bean for one entry in an appointment order's operation log: when it happened and what
 * was done, both held as strings.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

/**
 * 预约件操作记录
 */
public class AppointmentOrderOperationResp extends IdEntity {

	private static final long serialVersionUID = -3599562927633413722L;

	/**
	 * Kept as text in the noted pattern, so sorting or comparing entries by time requires parsing
	 * first.
	 */
	private String operateTime;// 操作时间 yyyy-MM-dd HH:mm:ss
	private String operation;// 操作内容

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
