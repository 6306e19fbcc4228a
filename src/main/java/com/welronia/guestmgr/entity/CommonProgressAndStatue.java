/*
 * Pairs a list of follow-up records with a list of project statuses.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class CommonProgressAndStatue {
    public List<FollowInfo> followList;
    public List<CustomerProjectStatus> projectInfoList;
}
