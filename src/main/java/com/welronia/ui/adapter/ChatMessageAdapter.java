/*
 * Concrete message adapter that stores the context and the peer account, fetches the matching
 * conversation from the chat client's chat manager, and exposes setters for the click callback and
 * item style that BaseAdapter passes to presenters on each bind.
 */
package com.welronia.ui.adapter;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.welronia.ui.item.callback.ChatItemClickCallBack;
import com.welronia.ui.style.MessageListItemStyle;
import com.welronia.ui.utils.ChatCommonUtils;

public class ChatMessageAdapter extends BaseAdapter {
    private EMConversation mConversation;

    public ChatMessageAdapter(Context context, String toChatUserAccount,
                              int chatType) {
        mContext = context;
        mToChatUserAccount = toChatUserAccount;
        mConversation = EMClient.getInstance().chatManager().getConversation(mToChatUserAccount, ChatCommonUtils.getConversationType(chatType),
                true);
    }

    /**
     * Affects only rows bound after this call; rows already on screen keep their old callback
     * until something rebinds them.
     */
    public void setItemClickListener(ChatItemClickCallBack itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setItemStyle(MessageListItemStyle itemStyle) {
        mItemStyle = itemStyle;
    }

    public void refreshList() {

    }
}
