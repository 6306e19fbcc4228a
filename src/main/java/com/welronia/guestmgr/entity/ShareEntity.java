/*
 * Carries a result flag, a message and a url as public fields with no logic.
 */
package com.welronia.guestmgr.entity;

public class ShareEntity{

    public boolean result;
    public String msg;
    public String url;

}
