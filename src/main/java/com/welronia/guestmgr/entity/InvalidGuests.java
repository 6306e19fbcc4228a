/*
 * Gson target for the expired-customer list response. The outer object holds the status, a
 * message, one page of InvalidListBean items and the page total. Each item keeps a transient
 * chosen flag for multi-select. The other fields have no setters and are filled only by parsing.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * 过期（无效）客户列表，getInvalidCustomerList 的返回
 */
public class InvalidGuests {

    /**
     * invalidList and pageBean are read only when result is true; pageBean may be absent.
     */
    private boolean result;
    private String msg;
    private List<InvalidListBean> invalidList;
    private PageBeanBean pageBean;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<InvalidListBean> getInvalidList() {
        return invalidList;
    }

    public PageBeanBean getPageBean() {
        return pageBean;
    }

    /**
     * totalCount counts every expired customer, not only the current page.
     */
    public static class PageBeanBean {
        /**
         * An int, so it is 0 when the JSON has no totalCount.
         */
        private int totalCount;

        public int getTotalCount() {
            return totalCount;
        }
    }

    /**
     * One expired report. The chosen items go back to the server as a JSON array for the quick
     * report, so buildingId is kept although nothing here reads it; chosen is only a list flag
     * and is transient, so it is not sent.
     */
    public static class InvalidListBean {
        private String name;
        private String mobile;
        /**
         * 0 when the JSON omits it, the int default.
         */
        private int buildingId;
        private String buildingName;
        private String status;
        private int invalidDay;   // 过期天数

        /**
         * Gson skips transient fields, so every parsed item starts unchosen.
         */
        private transient boolean chosen;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public String getStatus() {
            return status;
        }

        public int getInvalidDay() {
            return invalidDay;
        }

        public boolean isChosen() {
            return chosen;
        }

        public void setChosen(boolean chosen) {
            this.chosen = chosen;
        }
    }
}
