/*
 * Holds one aggregated report as a tree of plain mutable beans: a rate-and-day section with
 * per-entry rows, a commissions section of four money amounts, a totals section pairing each count
 * with a companion double, and a signed-versus-total count. No method computes anything; every
 * getter returns exactly what the matching setter stored, so all derivation happens in whoever
 * fills the object. Nested sections start out null and numeric fields start at zero until set, so
 * readers must null-check a section before reaching into it.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class DataOfRole2 {

    /**
     * Each section reference stays null until its setter is called, so on an instance that is only
     * partly filled, the untouched getters return null.
     */
    private RateAndDayResultBean rateAndDayResult;
    private CommissionsBean commissions;
    private TotalsBean totals;
    private SignCount signCount;

    public SignCount getSignCount() {
        return signCount;
    }

    public void setSignCount(SignCount signCount) {
        this.signCount = signCount;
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
     * Groups four int counts, each paired with a double whose name is the same stem plus Compare;
     * nothing here ties a pair together, so keeping the two consistent is up to the caller.
     */
    public static class TotalsBean {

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
     * Four independent double amounts; because they are doubles, sums built from them carry binary
     * floating-point rounding, for example 0.1 plus 0.2 reads back as 0.30000000000000004 rather
     * than 0.3.
     */
    public static class CommissionsBean {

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

    public static class RateAndDayResultBean {
        /**
         * The four rates are kept as strings rather than numbers, so whatever formatting the
         * producer used comes back unchanged and nothing here parses or validates them.
         */
        private String consultToVisitRate;
        private String consultToDealRate;
        private String customerToDealRate;
        private String visitedToDealRate;
        /**
         * Stored by reference: getDayResults hands back the very list passed to setDayResults, so
         * edits through either side are seen by both, and it is null until set.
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

        public List<DayResultsBean> getDayResults() {
            return dayResults;
        }

        public void setDayResults(List<DayResultsBean> dayResults) {
            this.dayResults = dayResults;
        }

        /**
         * One row of the day results, with an id, a name, a status string and four int counts
         * named like those in TotalsBean; nothing checks that the rows add up to those totals.
         */
        public static class DayResultsBean {

            private int id;
            private String name;
            private int consultTotal;
            private int customerTotal;
            private int visitTotal;
            private int dealTotal;
            private String status;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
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

            public int getVisitTotal() {
                return visitTotal;
            }

            public void setVisitTotal(int visitTotal) {
                this.visitTotal = visitTotal;
            }

            public int getDealTotal() {
                return dealTotal;
            }

            public void setDealTotal(int dealTotal) {
                this.dealTotal = dealTotal;
            }
        }
    }

    /**
     * Counts signed items against a total; nothing keeps signed at or below total, so a caller
     * computing a ratio must guard against total being zero.
     */
    public static class SignCount {

        /**
         * These fields are public as well as having accessors, so code can write them directly
         * without going through the setters.
         */
        public int signed;
        public int total;

        public int getSigned() {
            return signed;
        }

        public void setSigned(int signed) {
            this.signed = signed;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
