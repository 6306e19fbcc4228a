/*
 * Creates a local type-9 comment bean with the room id in both liveid and roomId, and one user
 * object as both anchorBean and sender, so lineOf finds the user's name through either field.
 */
package com.bralefen.sdk.liveinteract.factory;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imchat.push.bean.ChatBean;

/**
 * Builds chat beans for what the current user does locally.
 */
public class ChatBeanFactory {

    /**
     * A chat comment (type 9) by the logged-in user in room liveId.
     */
    public static ChatBean createComment(String liveId, String text) {
        ChatBean bean = new ChatBean();
        bean.type = 9;
        bean.liveid = liveId;
        bean.roomId = liveId;
        bean.text = text;
        bean.anchorBean = AuthorBean.createFromUser();
        bean.sender = bean.anchorBean;
        return bean;
    }
}
