/*
 * Detail of one building, with coordinates in the double fields gpxX and gpxY and commissions as a
 * string-to-string map.
 */
package com.welronia.guestmgr.entity;

import java.util.ArrayList;
import java.util.Map;

public class ProjectDetailBean {
    public String canton;
    public String buildingId;
    public String buildingName;
    public int picCount;
    /**
     * An int here, while ProjectBean keeps price as a long.
     */
    public int price;
    public double gpxX;
    public double gpxY;
    public String phone;
    public String address;
    public String projectFeatures;//经典户型 ,特色亮点
    public ArrayList<String> managerType;
    public String detailPic;
    public String propertyType;
    public Map<String, String> commissions; // 推荐客户、合作客户、独家客户的佣金比例
    public String reportRuleContent;
    public String news;
}
