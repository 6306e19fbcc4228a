/*
 * Holds a result flag and a message, with no logic.
 */
package com.welronia.guestmgr.entity;

public class UserCheckCodeBean {
    public boolean result;
    //result==false
    public String msg;
}
