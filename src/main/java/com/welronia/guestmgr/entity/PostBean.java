/*
 * One post with its text, building, author and image, praise state and count, and the canDelete
 * and pubing flags.
 */
package com.welronia.guestmgr.entity;

public class PostBean {
    public String content;
    public String addTime;
    public String buildingId;
    public String buildingName;
    public String creatorName;
    public String creatorPic;
    public int id;
    public String image;

    /**
     * 是否已经赞过，服务端返回
     */
    public boolean praise;
    public int praiseTotal;

    /**
     * 是否删除，可能是服务端返回，也可能是本地生成，帖子发送成功之后，手动存1
     */
    public boolean canDelete;

    /**
     * 是否正在发布
     */
    public boolean pubing;
}
