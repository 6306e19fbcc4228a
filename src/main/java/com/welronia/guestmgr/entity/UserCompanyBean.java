/*
 * Carries one company or organisation node as public string fields, including a parent id, level,
 * sort key and child count, and can be serialized or printed for logging.
 */
package com.welronia.guestmgr.entity;

import java.io.Serializable;

public class UserCompanyBean implements Serializable{

    private static final long serialVersionUID = 8729119672576442710L;
	
	public String id;
	public String parentId;// 上级id
	public String level;// 级别
	public String sort;// 排序
	public String childCount;// 下一级
	public String cityId;
	public String name;// 名称
	
	
	@Override
	public String toString() {
		return "UserCompanyBean{" +
				"id='" + id + '\'' +
				", parentId='" + parentId + '\'' +
				", level='" + level + '\'' +
				", sort='" + sort + '\'' +
				", childCount='" + childCount + '\'' +
				", cityId='" + cityId + '\'' +
				", name='" + name + '\'' +
				'}';
	}

	public UserCompanyBean(){}

	/**
	 * Assigns all seven fields in declaration order; every value, even the numeric-looking ones,
	 * stays a string.
	 */
	public UserCompanyBean(String id, String parentId, String level, String sort, String childCount, String cityId, String name) {
		this.id = id;
		this.parentId = parentId;
		this.level = level;
		this.sort = sort;
		this.childCount = childCount;
		this.cityId = cityId;
		this.name = name;
	}

}
