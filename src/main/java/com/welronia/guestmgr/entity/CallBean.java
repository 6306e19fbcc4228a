/*
 * A plain holder for one call-log entry, with public fields set and read directly.
 */
package com.welronia.guestmgr.entity;

/**
 * 一条本机通话记录, filled from the call log; all values are display text.
 */
public class CallBean {
    public String phone;
    public String date;      // 通话时间
    public String duration;  // 通话时长
    public String type;      // 呼入/呼出/未接
}
