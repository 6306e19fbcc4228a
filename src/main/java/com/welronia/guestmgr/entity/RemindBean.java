/*
 * Reminder tied to a customer, with separate local and remote ids, and sorted by noticeTime
 * through Comparable.
 */
package com.welronia.guestmgr.entity;

import java.io.Serializable;

public class RemindBean implements Serializable,Comparable<RemindBean>{
	/**
	 * 本地id
	 */
	public int localId;
	/**
	 * 远程id
	 */
	public int id;
	/**
	 * 客户id
	 */
	public int customerId;
	/**
	 * 客户名字
	 */
	public String customerName;
	/**
	 * 提示内容
	 */
	public String content;
	/**
	 * 闹钟时间 timestamp
	 */
	public String noticeTime;
	/**
	 * sourceType： customer 为客源，  privately为系统公私海
	 */
	public String sourceType;
	/**
	 * 客户状态,客源为:新客户,意向客户, 带看客户,认筹客户,认购客户,签约客户, 成交客户,定金不退,流失.appoint_see 预约带看 appoint_see 预约带看新开发:开发客户 预约看房 达成合作
	 */
	public String status;

	public RemindBean(int id, int customerId, String customerName, String content, String noticeTime, String sourceType, String status) {
		// Delegates to the full constructor with localId set to 0.
		this(0,id,customerId,customerName,content,noticeTime,sourceType,status);

	}

	public RemindBean(int localId, int id, int customerId, String customerName, String content, String noticeTime, String sourceType, String status) {

		this.localId = localId;
		this.id = id;
		this.customerId = customerId;
		this.customerName = customerName;
		this.content = content;
		this.noticeTime = noticeTime;
		this.sourceType = sourceType;
		this.status = status;
	}

	@Override
	public int compareTo(RemindBean another) {
		// noticeTime must parse as a long: a null or non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		long a = Long.parseLong(this.noticeTime);
		long b = Long.parseLong(another.noticeTime);
		// Example: 1000 against 2000 gives -1, so sorting puts the earlier time first. Comparing
		// directly avoids the int overflow that subtracting two large timestamps could cause.
		return (a > b ? 1 : (a < b ? -1 : 0));
	}
}
