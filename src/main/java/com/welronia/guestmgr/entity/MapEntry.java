/*
 * Plain holder for one map point, with text fields and double coordinates.
 */
package com.welronia.guestmgr.entity;

public class MapEntry {
    /**
     * 名字
     */
    public String name;
    /**
     * 具体地址
     */
    public String address;
    /**
     * 图片
     */
    public String imgSrc;
    /**
     * 经度
     */
    public double lng;
    /**
     * 纬度
     */
    public double lat;
}
