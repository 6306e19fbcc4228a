/*
 * Groups three lists of ProjectSearchItem options: managerTypes, cantons and prices.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class ProjectSearchCondition {
    public List<ProjectSearchItem> managerTypes;
    public List<ProjectSearchItem> cantons;
    public List<ProjectSearchItem> prices;
}
