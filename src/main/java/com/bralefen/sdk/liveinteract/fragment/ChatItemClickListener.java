/*
 * Turns a tapped comment into an author click on the fragment.
 */
package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.liveinteract.chat.ChatManager;

/**
 * Tapping a comment opens its author.
 */
class ChatItemClickListener implements ChatManager.OnItemClickListener {
    final BaseInteractFragment fragment;

    ChatItemClickListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ChatBean chatBean) {
        if (chatBean != null) {
            // anchorBean is preferred and sender is the fallback; a null comment is ignored.
            fragment.onAuthorClicked(chatBean.anchorBean != null ? chatBean.anchorBean : chatBean.sender);
        }
    }
}
