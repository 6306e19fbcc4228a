/*
 * Pairs a sign count with a signDay string. The no-arg constructor leaves them 0 and null, and the
 * other constructor sets both.
 */
package com.welronia.guestmgr.entity;

/**
 * 签到天数
 */

public class SignCountMonthInfo {

    public int signCount;

    public String signDay;

    public SignCountMonthInfo(int signCount, String signDay) {
        this.signCount = signCount;
        this.signDay = signDay;
    }

    public SignCountMonthInfo() {
    }
}
