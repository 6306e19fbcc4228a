/*
 * Carries a result flag, a message and a list of Customer records.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * 
 * @ClassName: CustomerListResultBean
 * @Description: 实体类
 * 
 */
public class CustomerListResultBean {
	public boolean result;
	public String msg;
	public List<Customer> dtoList;
}
