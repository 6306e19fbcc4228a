/*
 * One page of ProjectValBeanNew items with two sets of paging fields,
 * currentPage/pageSize/pageCount/totalCount and page/rows/offset/skip.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class ProjectBeanNew {

    /**
     * currentPage : 1
     * pageCount : 3
     * pageSize : 1
     * totalCount : 3
     */

    public int currentPage;
    public int pageCount;
    public int pageSize;
    public int totalCount;
    public int page;
    public int rows;
    public int offset;
    public int skip;

    public List<ProjectValBeanNew> val;
}
