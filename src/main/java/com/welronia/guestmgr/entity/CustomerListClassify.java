/*
 * Groups customer lists under a buy-house intent label with several counts; the counts are stored
 * as given and are never derived from the list sizes.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * 按意向分类的客户列表
 *
 */
public class CustomerListClassify {
    public String buyHouseIntent;
    public int totalNumOfBuyHouseIntent;
    public List<Customer> customerBaseList;
    public int total;
    public int customerCount;
    public List<Customer> customerList;
    
    
    /**
     * Null fields print as null, and each list prints through its own toString.
     */
    @Override
    public String toString() {
        return "CustomerListClassify{" +
                "buyHouseIntent='" + buyHouseIntent + '\'' +
                ", totalNumOfBuyHouseIntent=" + totalNumOfBuyHouseIntent +
                ", customerBaseList=" + customerBaseList +
                ", total=" + total +
                ", customerCount=" + customerCount +
                ", customerList=" + customerList +
                '}';
    }
}
