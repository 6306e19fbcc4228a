/*
 * Pairs an id string with its house name string.
 */
package com.welronia.guestmgr.entity;

public class GuestHouseItem {
    /**
     * 报备楼盘id
     */
    public String id;
    /**
     * 报备楼盘
     */
    public String houseName;
}
