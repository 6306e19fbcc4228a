/*
 * Holds a customer's name and phone, plus one InfoArray row per building. InfoArray is a
 * non-static inner class, so each row belongs to an enclosing instance.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * 客户意向楼盘以及报备状态
 */

public class GuestHomesInfo {
    public String customerName;
    public String customerPhone;
    public List<InfoArray> list;

    public class InfoArray {
        public String buildingName;
        public String customerDetailId;
        public String customerStatus;
        public String status;
    }
}
