/*
 * One customer row for a building: ids, contact, visit and report dates as strings, a status and
 * an int expiringHours.
 */
package com.welronia.guestmgr.entity;

public class ExpiringInfo {

    public int customerBaseId;
    public String name;
    public String mobile;
    public int buildingId;
    public String buildingName;
    public String visitDate;
    public String validReportDate;
    public String status;
    public int  expiringHours;
}
