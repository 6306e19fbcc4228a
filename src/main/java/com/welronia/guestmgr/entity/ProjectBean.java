/*
 * Summary of one building listing: price is a long and managerType a list of strings.
 */
package com.welronia.guestmgr.entity;

import java.util.ArrayList;

public class ProjectBean {
    public String buildingId;
    public String canton;
    public String buildingName;
    public String address;
    public long price;
    public String liebiaoPic;
    public ArrayList<String> managerType;
    public String commission;
}
