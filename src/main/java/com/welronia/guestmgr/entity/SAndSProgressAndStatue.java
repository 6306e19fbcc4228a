/*
 * Carries a list of FollowInfo records together with a list of CustomerSeeHoueStatus entries.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class SAndSProgressAndStatue {
    public List<FollowInfo> followList;
    public List<CustomerSeeHoueStatus> projectInfoList;
}
