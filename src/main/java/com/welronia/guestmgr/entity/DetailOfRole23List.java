/*
 * Holds a detail listing in two parts: datas, with per-agent and per-building rows, and totals,
 * with consult, customer, visit and deal counts, each paired with a double compare value. The
 * outer fields datas and totals are private with accessors, while range, isInitData and the two
 * transient flags are public fields read and written directly. No method computes anything, and
 * totals are stored apart from the rows without being checked against them, so whoever fills the
 * object must keep the two consistent. Every getter returns the stored reference, so a caller that
 * edits a returned object or list edits this one.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class DetailOfRole23List {

    /**
     * Null until setDatas is called, so callers reading agent or building rows must handle a
     * missing value.
     */
    private DatasBean datas;
    /**
     * Like datas, this stays null until its setter runs.
     */
    private TotalsBean totals;
    /**
     * Public array with no accessor; neither its length nor its contents are checked here.
     */
    public String[] range;
    public boolean isInitData;
    /**
     * Marked transient, unlike range and isInitData, so serializers that honor the modifier skip
     * isloadMore and type while still handling the other public fields.
     */
    public transient boolean isloadMore;
    public transient int type;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public TotalsBean getTotals() {
        return totals;
    }

    public void setTotals(TotalsBean totals) {
        this.totals = totals;
    }

    /**
     * Each of the four int counts has a matching double Compare field; the pairs are set
     * separately, and nothing keeps a count and its compare value in step.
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

        /**
         * Compare values are doubles, unlike the int totals, so they can hold fractions.
         */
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
     * Groups the two row lists; either one may be null if its setter was never called.
     */
    public static class DatasBean {
        private List<AgentDataBean> agentData;

        private List<BuildingDataBean> buildingData;

        /**
         * Returns the list reference itself, so adding or removing agents through it alters this
         * bean.
         */
        public List<AgentDataBean> getAgentData() {
            return agentData;
        }

        public void setAgentData(List<AgentDataBean> agentData) {
            this.agentData = agentData;
        }

        public List<BuildingDataBean> getBuildingData() {
            return buildingData;
        }

        public void setBuildingData(List<BuildingDataBean> buildingData) {
            this.buildingData = buildingData;
        }

        /**
         * Here status is a String, whereas AgentDataBean and the chart's DayResultsBean store
         * status as an int.
         */
        public static class BuildingDataBean {
            private int consultTotal;
            private int customerTotal;
            private int dealTotal;
            private int id;
            private String name;
            private String status;
            private int visitTotal;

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

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public int getVisitTotal() {
                return visitTotal;
            }

            public void setVisitTotal(int visitTotal) {
                this.visitTotal = visitTotal;
            }
        }

        /**
         * Adds orgId and firstOrgId to the shared row fields; as with the building rows, its
         * totals are plain stored ints with no link to TotalsBean.
         */
        public static class AgentDataBean {
            private int consultTotal;
            private int customerTotal;
            private int dealTotal;
            private int orgId;
            private int firstOrgId;
            private int id;
            private String name;
            private int status;
            private int visitTotal;

            public int getOrgId() {
                return orgId;
            }

            public void setOrgId(int orgId) {
                this.orgId = orgId;
            }

            public int getFirstOrgId() {
                return firstOrgId;
            }

            public void setFirstOrgId(int firstOrgId) {
                this.firstOrgId = firstOrgId;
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
