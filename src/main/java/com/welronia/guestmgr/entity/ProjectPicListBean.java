/*
 * Describes one photo album: id, name, cover path and picture count.
 */
package com.welronia.guestmgr.entity;

public class ProjectPicListBean {
    public int albumId;
    public String albumName;
    public String coverPath;
    public int picCount;
}
