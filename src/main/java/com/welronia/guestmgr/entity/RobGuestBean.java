/*
 * One customer entry with contact details, intended building and canton, a price range kept as
 * strings, a demand code, status, grabCount and the isGrab flag.
 */
package com.welronia.guestmgr.entity;

public class RobGuestBean {
    public int customerBaseId;
    public String customerName;
    public String customerMobile;
    public String intentBuilding;
    public String createDate;
    public int demand;
    public String intentCanton;
    public String demandType;
    public String status;
    public String intentPriceMax;
    public String intentPriceMin;
    public int grabCount;
    public boolean isGrab;
}
