/*
 * Ties one customer detail id to a status string, a building name and a day count.
 */
package com.welronia.guestmgr.entity;

public class CustomerProjectStatus {

    public int customerDetailId;
    public String status;
    public String buildingName;
    public int remainderProtectDays; //剩余保护天数

}
