package com.welronia.guestmgr.entity;

/**
 *  看房客户状态bean
 */
public class SeeHouseStatusBean {
    /**
     * 是否看房
     */
    public boolean visitedhouse;
    /**
     * 是否无意向
     */
    public boolean noVisitedHouse;
    /**
     * 看房日期
     */
    public String visitDate;
    /**
     * 意向
     */
    public String visitIntent;
    /**
     * 备注
     */
    public String visitRemark;
    /**
     * 图片
     */
    public String pics;

    /**
     * 是否认购
     */
    public boolean subsciptionV;
    /**
     * 认购日期
     */
    public String subscriptionDate;
    /**
     * 是否签约
     */
    public boolean deal;
    /**
     * 签约日期
     */
    public String dealDate;
    /**
     * 认购金额
     */
    public String subscription;
    /**
     * 签约总价
     */
    public String housePriceTotal;
    /**
     * 成交价格
     */
    public String dealPrice;
}
