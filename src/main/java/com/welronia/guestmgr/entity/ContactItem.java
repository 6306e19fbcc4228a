/*
 * A phone contact with a precomputed section letter; the constructor sets all three fields and
 * there are no setters.
 */
package com.welronia.guestmgr.entity;

/**
 * 一个手机联系人: name, number and the first letter used for the section index.
 */
public class ContactItem {
    private String title;
    private String phone;
    private String firstLetter;

    /**
     * firstLetter is stored as given, not derived from the name, so the caller decides the
     * section.
     */
    public ContactItem(String name, String number, String firstLetter) {
        this.title = name;
        this.phone = number;
        this.firstLetter = firstLetter;
    }

    public String getTitle() {
        return title;
    }

    public String getPhone() {
        return phone;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
