/*
 * Holds one set of sales figures with a result flag and a message. The whole-number tallies
 * (dealCount, renchouCount, report, visit) are int, and the area and money amounts are float. Each
 * field is reached only through its own getter and setter. Nothing is derived or checked, so each
 * field stays 0, false or null until its setter runs.
 */
package com.welronia.guestmgr.entity;

public class SaleStatistics {

    private int dealCount;

    private int renchouCount;

    private int report;

    private int visit;

    /**
     * float keeps only about seven significant digits, so an area or amount of 12345678.9 reads
     * back as 12345679.0.
     */
    private float dealArea;

    private float renchouMoney;

    private boolean result;

    private String msg;

    private float signMoney;

    public float getDealArea() {
        return dealArea;
    }

    public void setDealArea(float dealArea) {
        this.dealArea = dealArea;
    }

    public int getDealCount() {
        return dealCount;
    }

    public void setDealCount(int dealCount) {
        this.dealCount = dealCount;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRenchouCount() {
        return renchouCount;
    }

    public void setRenchouCount(int renchouCount) {
        this.renchouCount = renchouCount;
    }

    public float getRenchouMoney() {
        return renchouMoney;
    }

    public void setRenchouMoney(float renchouMoney) {
        this.renchouMoney = renchouMoney;
    }

    public int getReport() {
        return report;
    }

    public void setReport(int report) {
        this.report = report;
    }

    /**
     * The boolean getter follows the isX form, so callers read this with isResult(), not
     * getResult().
     */
    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public float getSignMoney() {
        return signMoney;
    }

    public void setSignMoney(float signMoney) {
        this.signMoney = signMoney;
    }

    public int getVisit() {
        return visit;
    }

    public void setVisit(int visit) {
        this.visit = visit;
    }
}
