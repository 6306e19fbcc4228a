/*
 * Holds one follow-up record: its content, date text and numeric id.
 */
package com.welronia.guestmgr.entity;

public class CustomerFollowUp {
    public String followContent;
    public String followDate;
    public int followId;
}
