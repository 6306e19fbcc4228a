/*
 * Holds an int result code and a list of RobGuestBean entries.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class RobGuestResult {
    public int result;
    public List<RobGuestBean> list;
}
