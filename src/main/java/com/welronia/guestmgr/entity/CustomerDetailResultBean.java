/*
 * Response wrapper holding a result flag, a message and one customer detail.
 */
package com.welronia.guestmgr.entity;

public class CustomerDetailResultBean {
    public boolean result;
    public String msg;
    public CustomerDetail dto;
}
