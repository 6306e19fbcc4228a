/*
 * One customer's status on a building, with its list of SeeHouseStatusBean detail entries.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class CustomerSeeHoueStatus {

    public String houseId;
    public int customerDetailId;
    public String status;
    public String buildingName;
    public int remainderProtectDays;
    public List<SeeHouseStatusBean> detailResult;
}
