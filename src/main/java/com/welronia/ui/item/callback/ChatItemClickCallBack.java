/*
 * Lets the host handle taps and long presses on a chat row's avatar or message bubble, identified
 * by the sender's account or by the message.
 */
package com.welronia.ui.item.callback;

import com.hyphenate.chat.EMMessage;

/**
 * Clicks on a chat row, passed by the adapter to every row presenter.
 */
public interface ChatItemClickCallBack {
    /**
     * @param userId the account of the message's sender
     */
    void onUserAvatarClick(String userId);

    void onUserAvatarLongClick(String userId);

    void onBubbleLongClick(EMMessage message);

    /**
     * @return true when the click is handled; false lets the row do its own action (e.g. play a
     * voice message)
     */
    boolean onBubbleClick(EMMessage message);
}
