/*
 * Holds per-user pickup statistics: the user's job number and name, a total count, counts of owned
 * mail numbers and their balance, a time label kept as an unparsed String, and a list of related
 * orders. Every member is a direct field accessor with no cross-field calculation.
 */
package com.cyrafen.sdk.manage.resp;

import com.cyrafen.sdk.common.IdEntity;

import java.util.List;

public class ExpressNoStatResp extends IdEntity {
	private static final long serialVersionUID = 3387787421039815779L;
	private Double total;//获取：总取件揽件单数, 设置：总取件揽件单数
    private String jobNo;//工号
    private String userName;//用户姓名

    private Integer mailNoNum;//获取：拥有的运单号数字, 设置：拥有的运单号数字
    private String time;//时间

    /**
     * mailBalance and todayMailNoNum default to 0, while total and mailNoNum start as null, so
     * readers should check the latter before unboxing.
     */
    private Integer mailBalance = 0;//获取：余量详情
    
    private Integer todayMailNoNum = 0;//获取：今日新增余量
    
 // 扫描件集合
 	private List<OrderResp> orders;

    public Double getTotal() {
        return total;
    }
    public void setTotal(Double total) {
        this.total = total;
    }
    public String getJobNo() {
        return jobNo;
    }
    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public Integer getMailBalance() {
        return mailBalance;
    }
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public Integer getMailNoNum() {
		return mailNoNum;
	}
	public void setMailNoNum(Integer mailNoNum) {
		this.mailNoNum = mailNoNum;
	}
	public void setMailBalance(Integer mailBalance) {
		this.mailBalance = mailBalance;
	}
	public Integer getTodayMailNoNum() {
		return todayMailNoNum;
	}
	public void setTodayMailNoNum(Integer todayMailNoNum) {
		this.todayMailNoNum = todayMailNoNum;
	}
	public List<OrderResp> getOrders() {
		return orders;
	}
	public void setOrders(List<OrderResp> orders) {
		this.orders = orders;
	}
	
}
