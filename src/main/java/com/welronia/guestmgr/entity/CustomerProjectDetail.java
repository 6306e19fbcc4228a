/*
 * Records a customer's progress on one project through report, visit and deal, each flagged by a
 * boolean, with dates and deal figures kept as strings.
 */
package com.welronia.guestmgr.entity;

public class CustomerProjectDetail {

    public boolean haveReported;
    public String validReportDate;
    public String invalidReportDate;
    public boolean haveVisited;
    public String visitDate;
    public boolean haveDealed;
    public String dealHouseSource;
    public String dealPrice;
    public String dealArea;
    public String favourable;
    public String dealDate;
    public String intentHouseSource;
    public String applyReportDate;
}
