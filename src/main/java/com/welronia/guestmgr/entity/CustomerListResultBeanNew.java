/*
 * Same shape as CustomerListResultBean, but holds CustomerNew records instead.
 */
package com.welronia.guestmgr.entity;

import java.io.Serializable;
import java.util.List;

public class CustomerListResultBeanNew implements Serializable {
	public boolean result;
	public String msg;
	public List<CustomerNew> dtoList;
}
