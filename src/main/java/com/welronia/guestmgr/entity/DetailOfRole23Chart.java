/*
 * Holds four conversion rates and a list of DayResultsBean rows, each row carrying consult,
 * customer, visit and deal totals with an id, a name and an int status. All state is private and
 * reached only through plain getters and setters, with no validation or computation. The rates are
 * stored as set and are not derived from the rows, so code that changes the rows must also set the
 * rates if the two should match.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class DetailOfRole23Chart {

    private double consultToDealRate;
    private double consultToVisitRate;
    private double customerToDealRate;
    private double visitedToDealRate;

    /**
     * Null until setDayResults is called; nothing here creates an empty list.
     */
    private List<DayResultsBean> dayResults;

    public double getConsultToDealRate() {
        return consultToDealRate;
    }

    public void setConsultToDealRate(double consultToDealRate) {
        this.consultToDealRate = consultToDealRate;
    }

    public double getConsultToVisitRate() {
        return consultToVisitRate;
    }

    public void setConsultToVisitRate(double consultToVisitRate) {
        this.consultToVisitRate = consultToVisitRate;
    }

    public double getCustomerToDealRate() {
        return customerToDealRate;
    }

    public void setCustomerToDealRate(double customerToDealRate) {
        this.customerToDealRate = customerToDealRate;
    }

    public double getVisitedToDealRate() {
        return visitedToDealRate;
    }

    public void setVisitedToDealRate(double visitedToDealRate) {
        this.visitedToDealRate = visitedToDealRate;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller change this
     * object.
     */
    public List<DayResultsBean> getDayResults() {
        return dayResults;
    }

    public void setDayResults(List<DayResultsBean> dayResults) {
        this.dayResults = dayResults;
    }

    /**
     * Here status is an int, while BuildingDataBean in DetailOfRole23List keeps status as a
     * String, so code moving values between them must convert.
     */
    public static class DayResultsBean {
        private int consultTotal;
        private int customerTotal;
        private int dealTotal;
        private int id;
        private String name;
        private int status;
        private int visitTotal;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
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

        public int getVisitTotal() {
            return visitTotal;
        }

        public void setVisitTotal(int visitTotal) {
            this.visitTotal = visitTotal;
        }
    }
}
