/*
 * Gson target for the per-salesperson statistics of one department: a status, a message and a page
 * whose val list holds one ValBean per agent. There are no setters, so all values come from
 * parsing.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * 销售数据统计：某部门下按销售员的列表（agentList_V201）
 */
public class StatisticsAgentList {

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

    public static class PageBeanBean {
        /**
         * null when the response has no val, because no default list is assigned.
         */
        private List<ValBean> val;

        public List<ValBean> getVal() {
            return val;
        }

        /**
         * Field names are also the sort keys the screen sends (count, dealArea, renchouMoney,
         * signMoney); area and money are floats as in SaleStatistics.
         */
        public static class ValBean {
            private String agentName;
            /**
             * Absent numbers read as 0, because int and float fields default to 0.
             */
            private int count;
            /**
             * A float keeps about seven significant digits, so a value of 12345678.9 is read as
             * 12345679.
             */
            private float dealArea;
            private float renchouMoney;
            private float signMoney;

            public String getAgentName() {
                return agentName;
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
