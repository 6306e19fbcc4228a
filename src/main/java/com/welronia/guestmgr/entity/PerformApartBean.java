/*
 * Holds the consult, deal, customer and visit totals, plus an optional list of PerfromBean rows.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class PerformApartBean {

    public int consultTotal;
    public int dealTotal;
    public int customerTotal;
    public int visitTotal;
    public List<PerfromBean> rows;

    /**
     * Leaves rows null, so code reading rows must handle null.
     */
    public PerformApartBean(int consultTotal, int dealTotal, int customerTotal, int visitTotal) {
        this.consultTotal = consultTotal;
        this.dealTotal = dealTotal;
        this.customerTotal = customerTotal;
        this.visitTotal = visitTotal;
    }

    public PerformApartBean(int consultTotal, int dealTotal, int customerTotal, int visitTotal, List<PerfromBean> rows) {
        this.consultTotal = consultTotal;
        this.dealTotal = dealTotal;
        this.customerTotal = customerTotal;
        this.visitTotal = visitTotal;
        this.rows = rows;
    }

}
