package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * 类描述：房源消息
 */

public class HouseSourceMsgBean {

    /**
     * currentPage : 1
     * pageCount : 5
     * pageSize : 1
     * totalCount : 5
     * val : [{"agentUserId":4642,"content":"测试","createDate":"2016-11-09","id":1,"isAgentRead":false,"noticeType":"houseSource","orgId":53,"title":"测试"}]
     */

    public int currentPage;
    /**
     * Paging counters that come back with the house-source notices. val holds the current page
     * only.
     */
    public int pageCount;
    public int pageSize;
    public int totalCount;
    public List<ValBean> val;

    /**
     * A single house-source notice. Unlike the customer-source notice, it has one agent read flag
     * and an orgId in place of customer ids.
     */
    public static class ValBean {
        /**
         * agentUserId : 4642
         * content : 测试
         * createDate : 2016-11-09
         * id : 1
         * isAgentRead : false
         * noticeType : houseSource
         * orgId : 53
         * title : 测试
         */

        public int agentUserId;
        public String content;
        public String createDate;
        public int id;
        public boolean isAgentRead;
        public String noticeType;
        public int orgId;
        public String title;
    }
}
