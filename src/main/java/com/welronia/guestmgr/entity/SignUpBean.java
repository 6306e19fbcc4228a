/*
 * Holds public orgType, result and msg fields with no logic.
 */
package com.welronia.guestmgr.entity;

public class SignUpBean {
    public String orgType;
    public boolean result;
    public String msg;
}
