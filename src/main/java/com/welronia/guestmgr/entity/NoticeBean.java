/*
 * One notice entry that combines the older fields with a set added under the new-interface
 * comment, which ties it to a customer, an agent and a building. noticeType is typed as the
 * AppConstant.NoticeType enum rather than a string. isChosen and isAddCommissionDetail are plain
 * flags that are false until set.
 */
package com.welronia.guestmgr.entity;

import com.welronia.guestmgr.config.AppConstant;

/**
 * 类描述：提醒
 */
public class NoticeBean {
    /**
     * content : 测试内容
     * protectDays : 1
     * noticeId : -1
     * createDate : 2016-10-17
     * isRead : 0
     * noticeType : protectExpire
     */

    public String content;
    public int protectDays;
    public int noticeId;
    public String createDate;
    public boolean isRead;
    public AppConstant.NoticeType noticeType;

    //新接口
    public String title;
    public String customerBaseId;
    public String customerDetailId;
    public int agentUserId;
    public String customerName;
    public String buildingName;
    public String status;  //客源的状态
    public boolean isChosen;
    public boolean isAddCommissionDetail;

    @Override
    public String toString() {
        // Leaves out status, isChosen and isAddCommissionDetail, so those do not show in logs.
        return "NoticeBean{" +
                "content='" + content + '\'' +
                ", protectDays=" + protectDays +
                ", noticeId=" + noticeId +
                ", createDate='" + createDate + '\'' +
                ", isRead=" + isRead +
                ", noticeType=" + noticeType +
                ", title='" + title + '\'' +
                ", customerBaseId='" + customerBaseId + '\'' +
                ", customerDetailId='" + customerDetailId + '\'' +
                ", agentUserId=" + agentUserId +
                ", customerName='" + customerName + '\'' +
                ", buildingName='" + buildingName + '\'' +
                '}';
    }

}
