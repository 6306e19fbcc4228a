/*
 * Holds a public result flag plus path and image strings, with no logic.
 */
package com.welronia.guestmgr.entity;

public class UserPhotoBean {

    public boolean result;
    public String path;
    public String image;
}
