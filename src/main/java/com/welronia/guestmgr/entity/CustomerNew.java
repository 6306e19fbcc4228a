/*
 * Flat serializable record of one customer: id, contact, demand and intent fields, with the price
 * bounds and status kept as strings.
 */
package com.welronia.guestmgr.entity;

import java.io.Serializable;

public class CustomerNew implements Serializable {
	private static final long serialVersionUID = 1L;

	public int customerBaseId;
	public String customerMobile;
	public String customerName;
	public String demandType;
	public String buyHouseIntent;
	public String intentCanton;
	public String intentBuilding;
	public String intentPriceMin;
	public String intentPriceMax;

	public String status;
}
