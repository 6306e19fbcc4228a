/*
 * Holds a building's id and name, with an empty constructor and one that sets both.
 */
package com.welronia.guestmgr.entity;

public class BuildingInfo {
	public int buildingId;
	// 数据字典-楼盘名称
	public String buildingName;
	
	public BuildingInfo() {
		
	}
	
	public BuildingInfo(int buildingId, String buildingName) {
		this.buildingId = buildingId;
		this.buildingName = buildingName;
	}
}
