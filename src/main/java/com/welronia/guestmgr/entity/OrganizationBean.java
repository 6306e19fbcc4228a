/*
 * One node of an organization tree. It links to its parent through parentId and keeps level, sort,
 * childCount and cityId as strings, so any numeric use needs parsing first.
 */
package com.welronia.guestmgr.entity;

import java.io.Serializable;

/**
 *  id:
 parentId:
 level:
 sort:
 childCount:
 name:
 */
public class OrganizationBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored instances readable across compatible field changes.
	 * Changing this value makes previously serialized forms fail to load.
	 */
	private static final long serialVersionUID = 8729119672576442710L;
	public String id;
    public String parentId;
    public String level;
    public String sort;
    public String childCount;
    public String cityId;
    public String name;

    public OrganizationBean() {
    }

    /**
     * Assigns all seven fields in parameter order; cityId comes before name.
     */
    public OrganizationBean(String id, String parentId, String level,
                            String sort, String childCount, String cityId,
                            String name) {
        this.id = id;
        this.parentId = parentId;
        this.level = level;
        this.sort = sort;
        this.childCount = childCount;
        this.cityId = cityId;
        this.name = name;
    }

    @Override
    public String toString() {
        return "OrganizationBean{" +
                "id='" + id + '\'' +
                ", parentId='" + parentId + '\'' +
                ", level='" + level + '\'' +
                ", sort='" + sort + '\'' +
                ", childCount='" + childCount + '\'' +
                ", cityId='" + cityId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
