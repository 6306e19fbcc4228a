/*
 * Holds a customer name, a mobile number and one boolean flag.
 */
package com.welronia.guestmgr.entity;

public class CallAgentBean {
	public String customerName;// 客户的姓名
	public String mobile;// 经纪人手机号码
	public boolean isIntentCustomer;// 是否是带看关联的客户
}
