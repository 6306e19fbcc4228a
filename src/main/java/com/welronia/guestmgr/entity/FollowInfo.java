/*
 * Serializable follow-up record with a fixed serialVersionUID, an id, a type, content, and current
 * and next dates as strings.
 */
package com.welronia.guestmgr.entity;

import java.io.Serializable;

public class FollowInfo implements Serializable {

    private static final long serialVersionUID = 1788105877523525382L;

    public int followId;
    public String followType;
    public String followContent;
    public String followDate;
    public String nextFollowDate;
}
