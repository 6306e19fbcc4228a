/*
 * Holds public id, name and signCount fields for one department entry, with no logic.
 */
package com.welronia.guestmgr.entity;

public class SignDepartmentInfo {

    public int id;
    public String name;
    public int signCount;
}
