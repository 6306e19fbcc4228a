/*
 * Holds a city's id and name, both as strings.
 */
package com.welronia.guestmgr.entity;

public class CityBean {
	public String cityId;
	public String cityName;
}
