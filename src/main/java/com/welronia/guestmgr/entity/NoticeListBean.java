/*
 * Wraps a result flag, a NoticeBean list and a total count.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class NoticeListBean {
    public boolean result;
    public List<NoticeBean> dtoList;
    public int total;

    /**
     * Leaves out total.
     */
    @Override
    public String toString() {
        return "NoticeListBean{" +
                "result=" + result +
                ", dtoList=" + dtoList +
                '}';
    }
}
