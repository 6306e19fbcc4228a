/*
 * Response holding a message, a result flag and a list of buildings.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class BuildingResultBean {
    public String msg;
    public boolean result;
    public List<BuildingInfo> dtoList;
}
