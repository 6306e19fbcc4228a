/*
 * Gson target for one page of the forwarding list: the page number and that page's reports. Each
 * ValBean is read-only apart from the chosen flag, which the list toggles to pick reports.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * 二手房销控-转发列表的一页（customerSendList）
 */
public class SaleSecSendBean {

    /**
     * currentPage echoes the page asked for; val holds only that page.
     */
    private int currentPage;
    /**
     * null, not empty, when the JSON has no val, because no default list is assigned.
     */
    private List<ValBean> val;

    public int getCurrentPage() {
        return currentPage;
    }

    public List<ValBean> getVal() {
        return val;
    }

    /**
     * One report to forward. chosen is a list flag only, so it is transient and never read from
     * or written to JSON.
     */
    public static class ValBean {
        /**
         * 0 when the JSON omits it, the int default.
         */
        private int customerDetailId;
        private String buildingName;
        private String userName;
        private String userMobile;
        private String agentName;
        private String agentMobile;
        private String departName;
        /**
         * Kept as the server's text; nothing here parses it as a date.
         */
        private String applyReportDate;

        private transient boolean chosen;

        public int getCustomerDetailId() {
            return customerDetailId;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserMobile() {
            return userMobile;
        }

        public String getAgentName() {
            return agentName;
        }

        public String getAgentMobile() {
            return agentMobile;
        }

        public String getDepartName() {
            return departName;
        }

        public String getApplyReportDate() {
            return applyReportDate;
        }

        public boolean isChosen() {
            return chosen;
        }

        /**
         * Changes only this in-memory flag; parsing the page again yields fresh, unchosen items.
         */
        public void setChosen(boolean chosen) {
            this.chosen = chosen;
        }
    }
}
