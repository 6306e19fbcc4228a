/*
 * Holds the result of fetching the selectable service areas: a result flag, a message and a list
 * of areas, each one an id with its display name.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * 可选的服务区域（/my/getCityArea）
 */
public class UserAreaList {

    /**
     * data is read only when result is true; msg carries the reason otherwise.
     */
    private boolean result;
    private String msg;
    private List<DataBean> data;

    public boolean getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * id is what saveArea sends back ("1,2,3").
     */
    public static class DataBean {
        private int id;
        /**
         * Shown to the user only; the id alone identifies the area.
         */
        private String areaName;

        public int getId() {
            return id;
        }

        public String getAreaName() {
            return areaName;
        }
    }
}
