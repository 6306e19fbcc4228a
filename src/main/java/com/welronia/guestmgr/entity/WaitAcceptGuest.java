/*
 * Wraps a list of waiting-customer entries in dtoList. Each entry holds buyHouseIntent,
 * customerName, demand and an int customerBaseId. dtoList stays null until assigned, so check it
 * before iterating.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * 客户来电实体类
 */

public class WaitAcceptGuest {

    public List<WaitCustomerListInfo> dtoList;

    public static class WaitCustomerListInfo {
        /**
         * buyHouseIntent : 高
         * buyHouseIntent : [{name:'买房意向',value:'高'},{name:'区域',value:'岳麓'},{name:'楼盘',value:'碧桂园'},{name:'预算',value:'100 - 200万'},
         * {name:'户型',value:'3居（室）'},{name:'面积',value:'100 - 200 m&sup2;'}]
         * demand : 限时抽奖，0起拍，牙膏沐浴露，应有尽有
         */

        public String buyHouseIntent;
        public String customerName;
        public String demand;
        public int customerBaseId;

        /**
         * Builds its text from buyHouseIntent, customerName and demand only; customerBaseId does
         * not appear, and null fields print as null.
         */
        @Override
        public String toString() {
            return "CustomerListInfo{" +
                    "buyHouseIntent='" + buyHouseIntent + '\'' +
                    ", buyHouseIntent=" + buyHouseIntent +
                    ", customerName=" + customerName +
                    ", demand=" + demand +
                    '}';
        }
    }
}
