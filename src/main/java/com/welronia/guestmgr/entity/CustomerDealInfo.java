/*
 * Serializable record of one customer deal: agent and customer contacts, building, status and
 * dates, price and area, staff and notes, plus a list of purchased houses. Every scalar is a
 * String, so numbers such as price and area arrive unparsed.
 */
package com.welronia.guestmgr.entity;

import java.io.Serializable;
import java.util.List;

public class CustomerDealInfo implements Serializable {
    /**
     * A fixed version id keeps serialized forms readable across compatible field changes.
     */
    private static final long serialVersionUID = 1l;

    public String agentUserMobile;
    public String agentUserName;
    public String buildingName;
    public String customerMobile;
    public String customerName;
    public String customerSource;
    public String status;
    public String isValid;
    public String dealDate;// 认购日期/签约日期
    public String dealPrice;// 成交价格
    public String dealHouseSource;// 房源编号
    public String visitDate;// 带看日期
    public String applyReportDate;// 带看申请日期
    public String validReportDate;// 报备申请日期
    public String dealArea;// 成交面积
    public String orgName;// 所属部门
    public String realPhone;// 实际成交员工
    public String realName;// 实际成交员工
    public String relateInfo;// 关系信息
    public String realInfo;// 真实情况
    public String favourable;// 优惠点
    public List<GuestDealHouse> customerHouseList;// 购买房产详情
}
