/*
 * Holds public name, buildingName, customerName and customerTel strings for one row, with no
 * logic.
 */
package com.welronia.guestmgr.entity;

public class TeamDetailsBean {
    public String name;
    public String buildingName;
    public String customerName;
    public String customerTel;

}
