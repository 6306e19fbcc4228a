/*
 * Gathers one statistics result into four parts: totals with their compare values, a signed/total
 * sign count, four commission amounts, and conversion rates with per-day rows. Each part is a
 * static nested class reached through a getter/setter pair on the outer object, and every value is
 * stored as given, with nothing computed or validated. The four parts start null, so a caller must
 * check each before reading into it.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * 文件描述：Statistics实体
 */
public class StatisticsData {

    private TotalsBean totals;//总共报备数和总添加客户数

    private SignCount signCount;

    private CommissionsBean commissions;

    private RateAndDayResultBean rateAndDayResult;

    /**
     * Returns the stored object itself, so a caller's changes to its fields show up here too.
     */
    public SignCount getSignCount() {
        return signCount;
    }

    public void setSignCount(SignCount signCounts) {
        this.signCount = signCounts;
    }

    public CommissionsBean getCommissions() {
        return commissions;
    }

    public void setCommissions(CommissionsBean commissions) {
        this.commissions = commissions;
    }

    public RateAndDayResultBean getRateAndDayResult() {
        return rateAndDayResult;
    }

    public void setRateAndDayResult(RateAndDayResultBean rateAndDayResult) {
        this.rateAndDayResult = rateAndDayResult;
    }

    public TotalsBean getTotals() {
        return totals;
    }

    public void setTotals(TotalsBean totals) {
        this.totals = totals;
    }

    /**
     * Each total is an int count, but its Compare partner is a double and can hold a fraction.
     * Nothing links a Compare value to its total or keeps either non-negative.
     */
    public static class TotalsBean {
        /**
         * consultTotal : 1
         * consultTotalCompare : 0
         * customerTotal : 1
         * customerTotalCompare : 0
         * dealTotal : 0
         * dealTotalCompare : 0
         * visitTotal : 0
         * visitTotalCompare : 0
         */

        private int consultTotal;
        private double consultTotalCompare;
        private int customerTotal;
        private double customerTotalCompare;
        private int dealTotal;
        private double dealTotalCompare;
        private int visitTotal;
        private double visitTotalCompare;

        public int getConsultTotal() {
            return consultTotal;
        }

        public void setConsultTotal(int consultTotal) {
            this.consultTotal = consultTotal;
        }

        public double getConsultTotalCompare() {
            return consultTotalCompare;
        }

        public void setConsultTotalCompare(double consultTotalCompare) {
            this.consultTotalCompare = consultTotalCompare;
        }

        public int getCustomerTotal() {
            return customerTotal;
        }

        public void setCustomerTotal(int customerTotal) {
            this.customerTotal = customerTotal;
        }

        public double getCustomerTotalCompare() {
            return customerTotalCompare;
        }

        public void setCustomerTotalCompare(double customerTotalCompare) {
            this.customerTotalCompare = customerTotalCompare;
        }

        public int getDealTotal() {
            return dealTotal;
        }

        public void setDealTotal(int dealTotal) {
            this.dealTotal = dealTotal;
        }

        public double getDealTotalCompare() {
            return dealTotalCompare;
        }

        public void setDealTotalCompare(double dealTotalCompare) {
            this.dealTotalCompare = dealTotalCompare;
        }

        public int getVisitTotal() {
            return visitTotal;
        }

        public void setVisitTotal(int visitTotal) {
            this.visitTotal = visitTotal;
        }

        public double getVisitTotalCompare() {
            return visitTotalCompare;
        }

        public void setVisitTotalCompare(double visitTotalCompare) {
            this.visitTotalCompare = visitTotalCompare;
        }
    }

    /**
     * All four amounts are double, and a value such as 7057.2 has no exact binary form, so sums or
     * differences of these amounts can carry small rounding errors.
     */
    public static class CommissionsBean {
        /**
         * moneyPayable : 7057.2
         * moneyPayabled : 11111.1
         * moneyReceivable : 12888
         * moneyReceivabled : 5817.0
         */

        private double moneyPayable;
        private double moneyPayabled;
        private double moneyReceivable;
        private double moneyReceivabled;

        public double getMoneyPayable() {
            return moneyPayable;
        }

        public void setMoneyPayable(double moneyPayable) {
            this.moneyPayable = moneyPayable;
        }

        public double getMoneyPayabled() {
            return moneyPayabled;
        }

        public void setMoneyPayabled(double moneyPayabled) {
            this.moneyPayabled = moneyPayabled;
        }

        public double getMoneyReceivable() {
            return moneyReceivable;
        }

        public void setMoneyReceivable(double moneyReceivable) {
            this.moneyReceivable = moneyReceivable;
        }

        public double getMoneyReceivabled() {
            return moneyReceivabled;
        }

        public void setMoneyReceivabled(double moneyReceivabled) {
            this.moneyReceivabled = moneyReceivabled;
        }
    }

    /**
     * 签到次数
     */
    public static class SignCount {

        /**
         * Unlike the other parts, these fields are public and also have accessors, and both routes
         * reach the same values.
         */
        public int signed;
        public int total;

        public int getSigned() {
            return signed;
        }

        public void setSigned(int signed) {
            this.signed = signed;
        }

        /**
         * Nothing keeps signed at or below total. A ratio computed with int division truncates (3
         * / 4 gives 0), and a total of 0 makes int division throw ArithmeticException.
         */
        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * The rates are kept as the strings received, so arithmetic needs parsing:
     * Double.parseDouble("0.00") gives 0.0, while a null rate makes parseDouble throw
     * NullPointerException.
     */
    public static class RateAndDayResultBean {
        /**
         * consultToDealRate : 0.00
         * consultToVisitRate : 0.00
         * customerToDealRate : 0.00
         * dayResults : [{"consultTotal":0,"customerTotal":0,"dealTotal":0,"id":1,"name":"周一","visitTotal":0},{"consultTotal":0,"customerTotal":0,"dealTotal":0,"id":2,"name":"周二","visitTotal":0},{"consultTotal":1,"customerTotal":2,"dealTotal":0,"id":3,"name":"周三","visitTotal":0},{"consultTotal":0,"customerTotal":0,"dealTotal":0,"id":4,"name":"周四","visitTotal":0},{"consultTotal":0,"customerTotal":0,"dealTotal":0,"id":5,"name":"周五","visitTotal":0},{"consultTotal":0,"customerTotal":0,"dealTotal":0,"id":6,"name":"周六","visitTotal":0},{"consultTotal":0,"customerTotal":0,"dealTotal":0,"id":7,"name":"周日","visitTotal":0}]
         * visitedToDealRate : 0.00
         */

        private String consultToDealRate;
        private String consultToVisitRate;
        private String customerToDealRate;
        private String visitedToDealRate;
        /**
         * consultTotal : 0
         * customerTotal : 0
         * dealTotal : 0
         * id : 1
         * name : 周一
         * visitTotal : 0
         */

        private List<DayResultsBean> dayResults;

        public String getConsultToDealRate() {
            return consultToDealRate;
        }

        public void setConsultToDealRate(String consultToDealRate) {
            this.consultToDealRate = consultToDealRate;
        }

        public String getConsultToVisitRate() {
            return consultToVisitRate;
        }

        public void setConsultToVisitRate(String consultToVisitRate) {
            this.consultToVisitRate = consultToVisitRate;
        }

        public String getCustomerToDealRate() {
            return customerToDealRate;
        }

        public void setCustomerToDealRate(String customerToDealRate) {
            this.customerToDealRate = customerToDealRate;
        }

        public String getVisitedToDealRate() {
            return visitedToDealRate;
        }

        public void setVisitedToDealRate(String visitedToDealRate) {
            this.visitedToDealRate = visitedToDealRate;
        }

        /**
         * Returns the stored list reference, so changes the caller makes to it alter this object.
         * The list is null until setDayResults runs.
         */
        public List<DayResultsBean> getDayResults() {
            return dayResults;
        }

        /**
         * Stores the given list without copying it, so later changes the caller makes to that list
         * show through here.
         */
        public void setDayResults(List<DayResultsBean> dayResults) {
            this.dayResults = dayResults;
        }

        /**
         * Holds one row of daily figures. Nothing here enforces the number of rows, their order or
         * unique ids.
         */
        public static class DayResultsBean {
            private int consultTotal;
            private int customerTotal;
            private int dealTotal;
            private int id;
            private String name;
            private int visitTotal;
            /**
             * status is not among the sample keys listed above and stays null unless set.
             */
            private String status;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public int getConsultTotal() {
                return consultTotal;
            }

            public void setConsultTotal(int consultTotal) {
                this.consultTotal = consultTotal;
            }

            public int getCustomerTotal() {
                return customerTotal;
            }

            public void setCustomerTotal(int customerTotal) {
                this.customerTotal = customerTotal;
            }

            public int getDealTotal() {
                return dealTotal;
            }

            public void setDealTotal(int dealTotal) {
                this.dealTotal = dealTotal;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getVisitTotal() {
                return visitTotal;
            }

            public void setVisitTotal(int visitTotal) {
                this.visitTotal = visitTotal;
            }
        }
    }
}
