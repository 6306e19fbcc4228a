/*
 * Holds a result flag, the PostBean list and an image path string.
 */
package com.welronia.guestmgr.entity;

import java.util.List;

public class PostListBean {
    public boolean result;
    public List<PostBean> newsList;
    public String imagePath;
}
