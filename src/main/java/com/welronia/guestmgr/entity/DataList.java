package com.welronia.guestmgr.entity;

/**
 * 返回数据的集合
 *
 * @param <T>
 */
public class DataList<T> {
    /**
     * T is often a list type, but any type is allowed.
     */
    public T list;

    /**
     * Lets a caller tell an empty result apart from a failed load.
     */
    public boolean isNoData;
}
