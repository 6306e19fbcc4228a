/*
 * Commission figures held as four boxed Long and four boxed Double values, each null until set.
 */
package com.welronia.guestmgr.entity;

public class PerformCommissionBean {
    public Long expenditure;// 支出合计
    public Long income;
    public Long actuallyExpenditure;// 预计支出
    public Long actuallyIncome;

    public Double moneyReceivable;
    public Double moneyPayable;

    public Double moneyReceivabled;
    public Double moneyPayabled;

}
