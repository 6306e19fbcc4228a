/*
 * Carries a list of FollowInfo records together with a list of CustomerProjectStatus entries.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class GuestDetailProgressAndStatue {
    public List<FollowInfo> followList;
    public List<CustomerProjectStatus> projectInfoList;
}
