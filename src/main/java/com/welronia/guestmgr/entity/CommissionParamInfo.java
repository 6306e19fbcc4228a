/*
 * Bundles two time strings and a building; the only constructor takes timeEnd first, then
 * timeStart, then the building.
 */
package com.welronia.guestmgr.entity;

public class CommissionParamInfo {
	// 成交周期-比较时间
	public String timeEnd;
	// 成交周期
	public String timeStart;
	public BuildingInfo building;

	public CommissionParamInfo(String timeEnd, String timeStart, BuildingInfo building) {
		super();
		this.timeEnd = timeEnd;
		this.timeStart = timeStart;
		this.building = building;
	}

}
