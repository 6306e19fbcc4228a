/*
 * Holds a total count, an imagePath and a rows list of TeamDetailsBean. rows stays null until
 * assigned.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class TeamDetailListBean {
    public int total;
    public String imagePath;
    public List<TeamDetailsBean> rows;
}
