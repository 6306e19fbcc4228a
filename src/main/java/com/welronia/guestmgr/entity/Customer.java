/*
 * Serializable holder of a customer's base id, name, mobile number and house-buying intent.
 */
package com.welronia.guestmgr.entity;

import java.io.Serializable;

public class Customer implements Serializable {
    /**
     * A fixed version id keeps earlier serialized forms readable after compatible field changes.
     */
    private static final long serialVersionUID = 1l;

    public String buyHouseIntent;
    public String customerMobile;
    public String customerName;
    public int customerBaseId;


    @Override
    public String toString() {
        return "CustomerListInfo{" +
                "buyHouseIntent='" + buyHouseIntent + '\'' +
                ", buyHouseIntent=" + buyHouseIntent +
                ", customerMobile=" + customerMobile +
                ", customerName=" + customerName +
                '}';
    }
}
