/*
 * One page of ExpiringInfo rows plus paging counters: current page, size, page count and total.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class ExpiringPageBean {

    public int currentPage;
    public int pageSize;
    public int pageCount;
    public int totalCount;
    public List<ExpiringInfo> val;
}
