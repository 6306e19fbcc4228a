/*
 * Holds the response of the per-department sales statistics list: a result flag and a message,
 * plus a page wrapper whose val list has one row per organization. Each row carries the deal
 * count, the dealt area and the two money totals. The values are only ever read through getters.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * 销售数据统计：按部门（组织）的列表（orgList_V201）
 */
public class StatisticsOrgList {

    /**
     * pageBean is read only when result is true; msg carries the reason otherwise.
     */
    private boolean result;
    private String msg;
    private PageBeanBean pageBean;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public PageBeanBean getPageBean() {
        return pageBean;
    }

    /**
     * getVal returns whatever list was set, so it is null when the response carries no rows.
     */
    public static class PageBeanBean {
        private List<ValBean> val;

        public List<ValBean> getVal() {
            return val;
        }

        /**
         * Field names are also the sort keys the screens send (count, dealArea, renchouMoney,
         * signMoney); area and money are floats as in SaleStatistics.
         */
        public static class ValBean {
            private int orgId;
            private String orgName;
            /**
             * Number of deals for the department. It is an int, unlike the float area and money
             * fields.
             */
            private int count;
            private float dealArea;
            private float renchouMoney;
            private float signMoney;

            public int getOrgId() {
                return orgId;
            }

            public String getOrgName() {
                return orgName;
            }

            public int getCount() {
                return count;
            }

            public float getDealArea() {
                return dealArea;
            }

            public float getRenchouMoney() {
                return renchouMoney;
            }

            public float getSignMoney() {
                return signMoney;
            }
        }
    }
}
