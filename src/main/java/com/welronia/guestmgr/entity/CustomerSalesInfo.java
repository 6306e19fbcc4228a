/*
 * Serializable record linking a customer base id and detail id to building, agent, user contact
 * and status strings, plus a commission-detail flag.
 */
package com.welronia.guestmgr.entity;

import java.io.Serializable;

public class CustomerSalesInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String buildingName;
    public String agentName;
    public String status;
    public String userName;
    public String userMobile;
    public String customerStatus;
    public int customerBaseId;
    public int customerDetailId;
    public boolean isAddCommissionDetail;
}
