/*
 * Groups a province's id and name with its list of CityBean entries.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class RegistCityBean {
    public String provinceId;
    public String provinceName;
    public List<CityBean> cityList;
}
