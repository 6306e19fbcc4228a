/*
 * Declares a listener for received and changed Hyphenate EMMessage chat messages, plus an
 * implementation whose two methods do nothing, so callers override only what they need.
 */
package com.welronia.guestmgr.module.fragment.msg;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public abstract class HXChatCallBack {
    public interface IHXChatCallBack {
        void onMessageReceived(List<EMMessage> messageList);

        void onMessageChanged(EMMessage message, Object changeInfo);
    }

    public static class SimpleHXChatCallBack implements IHXChatCallBack {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    }
}
