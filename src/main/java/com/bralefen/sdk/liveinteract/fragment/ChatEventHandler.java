/*
 * Receives event messages on the main looper, so the fragment's views can be updated directly;
 * messages arriving after the fragment is detached are ignored.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralefen.sdk.imchat.push.bean.ChatBean;

/**
 * Main-thread side of the event-bus audience events: msg.what is the push type. Chat types add a
 * comment; arg1 1 means the audience list changed and is redrawn.
 */
class ChatEventHandler extends Handler {
    final BaseInteractFragment fragment;

    ChatEventHandler(BaseInteractFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!fragment.isAdded()) {
            return;
        }
        // These four what values add the ChatBean in obj to the comments, and only when a chat
        // manager exists.
        switch (msg.what) {
            case 9:
            case 17:
            case 18:
            case 41:
                if (msg.obj instanceof ChatBean && fragment.mChatManager != null) {
                    fragment.addComment((ChatBean) msg.obj);
                }
                break;
            default:
                break;
        }
        // arg1 is checked apart from what, so any message, chat or not, can also ask for the
        // audience list to be redrawn.
        if (msg.arg1 == 1 && fragment.mListAdapterUserListRecycleView != null) {
            fragment.mListAdapterUserListRecycleView.notifyDataSetChanged();
        }
    }
}
