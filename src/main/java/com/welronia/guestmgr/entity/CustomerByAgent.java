package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * Customer lists grouped by stage for one agent.
 */
public class CustomerByAgent {

	// 待报备
	public List<CustomerListClassify> noReportList;
	// 已报备
	public List<CustomerListClassify> reportedList;
	// 已到访
	public List<CustomerListClassify> visitedList;
	// 已成交
	public List<CustomerListClassify> dealList;

}
