/*
 * Groups three message entries, systemMsg, houseMsg and customerMsg, each with its own nested
 * type. The three nested classes carry the same six fields but are distinct types, so one cannot
 * be assigned to another, and shared handling has to copy fields across.
 */
package com.welronia.guestmgr.entity;

public class SourceMsgBean {

    /**
     * Any of these three may be null until set, so check each before reading its fields.
     */
    public SystemMsgBean systemMsg;
    public HouseMsgBean houseMsg;
    public CustomerMsgBean customerMsg;

    public static class HouseMsgBean {
        public String content;
        public String createDate;
        public boolean hasRead;
        public int id;
        public String noticeType;
        public String title;
    }

    public static class CustomerMsgBean {
        public String content;
        public String createDate;
        public boolean hasRead;
        public int id;
        public String noticeType;
        public String title;
    }

    public static class SystemMsgBean {
        public String content;
        public String createDate;
        public boolean hasRead;
        public int id;
        public String noticeType;
        public String title;
    }
}
