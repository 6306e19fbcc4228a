/*
 * One page of customer-source messages: paging counters plus val, the ValBean messages of that
 * page. Each ValBean links a message to an agent, a customer base and a customer detail. It also
 * carries a notice type, title and content, and two separate read flags, one per role.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

/**
 * 类描述：客源消息
 */

public class GuestSourceMsgBean {

    /**
     * currentPage : 1
     * pageCount : 18
     * pageSize : 1
     * totalCount : 18
     * val : [{"agentUserId":4642,"content":"这是测试文案！","createDate":"2016-10-31","customerBaseId":211,"customerDetailId":3823156,"id":4,"isAgentRead":false,"isMajordomoRead":false,"noticeType":"payOff","title":"测试文案标题"}]
     */

    public int currentPage;
    public int pageCount;
    public int pageSize;
    public int totalCount;
    public List<ValBean> val;

    /**
     * page, rows, offset and skip form a second set of paging fields next to currentPage and
     * pageSize; this class does not link the two sets.
     */
    public int page;
    public int rows;
    public int offset;
    public int skip;

    public static class ValBean {
        /**
         * agentUserId : 4642
         * content : 这是测试文案！
         * createDate : 2016-10-31
         * customerBaseId : 211
         * customerDetailId : 3823156
         * id : 4
         * isAgentRead : false
         * isMajordomoRead : false
         * noticeType : payOff
         * title : 测试文案标题
         */

        public int agentUserId;
        public String content;
        public String createDate;
        public int customerBaseId;
        public int customerDetailId;
        public int id;
        public boolean isAgentRead;
        public boolean isMajordomoRead;
        public String noticeType;
        public String title;
    }
}
