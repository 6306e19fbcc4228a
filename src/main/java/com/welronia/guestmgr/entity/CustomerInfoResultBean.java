/*
 * Pairs a result flag and a message with one CustomerInfo record.
 */
package com.welronia.guestmgr.entity;

/**
 * 
 * @ClassName: CustomerInfoResultBean
 * @Description: 客户信息实体类
 * 
 */
public class CustomerInfoResultBean {
	public boolean result;
	public String msg;
	public CustomerInfo customerInfo;
}
