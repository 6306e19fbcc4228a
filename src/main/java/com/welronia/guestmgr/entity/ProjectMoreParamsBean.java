/*
 * Extra parameters of one building, mostly kept as free-form strings. gongjijinType is an int
 * code, and constructionType and decorate are string lists. buildingId is an int here, while
 * ProjectBean keeps it as a String.
 */
package com.welronia.guestmgr.entity;

import java.util.ArrayList;

public class ProjectMoreParamsBean {
    public int buildingId;
    public String openingTime;
    public String developers; //开发商
    public String propertyType;//物业类型
    public String livingTime;
    public String householdNum;
    public String plotRate;
    public String greeningRate;
    public String parkingNum;
    public String propertyFees; //物业费
    public String propertyCompany;
    public String constructionArea;
    public String coverArea;
    public ArrayList<String> constructionType;
    public String equally; //划分期数
    public int gongjijinType; //公积金：1有，2无
    public String surroundFacility;//1:第一及最近幼儿园,2:第二及最近小学,3:第三及最近初中;4:综合商超,5:医院
    public ArrayList<String> decorate;
}
