/*
 * Holds one id and name pair for a list entry.
 */
package com.welronia.guestmgr.entity;

/**
 * 账号下拉list的bean
 */

public class NewPermissionBean {
    public int id;
    public String name;

}
