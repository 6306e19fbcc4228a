/*
 * Holds the result of fetching the selectable service buildings: a result flag, a message and a
 * list of Building entries, which getData returns as set and which may be null.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * 可选的服务楼盘（/my/getCityBuilding）
 */
public class UserBuildingList {

    /**
     * data is read only when result is true; msg carries the reason otherwise.
     */
    private boolean result;
    private String msg;
    private List<Building> data;

    public boolean getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<Building> getData() {
        return data;
    }
}
