package com.welronia.guestmgr.entity;

/**
 * ClassName: FundBalanceBean
 * @Description: 资金余额实体类
 * 
 */
public class FundBalanceBean {
	/**
	 * 资金余额
	 */
	public String amount;
}
