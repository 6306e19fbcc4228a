/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMConversation: the messages one account on this
 * device has exchanged with one peer (or chat room), oldest first. Changes are written back to the
 * account's store by EMChatManager.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private final String mOwner;
    private final String mId;
    private final EMConversationType mType;
    private final List<EMMessage> mMessages = new ArrayList<>();
    private String mExtField = "";

    EMConversation(String owner, String id, EMConversationType type) {
        mOwner = owner;
        mId = id;
        mType = type;
    }

    String id() {
        return mId;
    }

    EMConversationType type() {
        return mType;
    }

    List<EMMessage> messages() {
        return mMessages;
    }

    /** Adds a message, or replaces the stored one with the same id and direction. */
    void putMessage(EMMessage message) {
        int index = mMessages.indexOf(message);
        if (index >= 0) {
            mMessages.set(index, message);
        } else {
            mMessages.add(message);
        }
    }

    /** The newest message, or null when there is none. */
    public EMMessage getLastMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    /** The newest message received from the peer, or null when there is none. */
    public EMMessage getLatestMessageFromOthers() {
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            if (mMessages.get(i).direct() == EMMessage.Direct.RECEIVE) {
                return mMessages.get(i);
            }
        }
        return null;
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : mMessages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage message : mMessages) {
            message.setUnread(false);
        }
        EMClient.getInstance().chatManager().persist(mOwner);
    }

    /** All messages of the conversation, oldest first (a copy). */
    public List<EMMessage> getAllMessages() {
        // Copies every stored message, whereas the SDK's getAllMessages returns only the messages
        // already loaded into memory, a set that its loadMoreMsgFromDB grows. This stub's
        // loadMoreMsgFromDB changes nothing in memory.
        return new ArrayList<>(mMessages);
    }

    /**
     * Up to pageSize messages older than the one with startMsgId, oldest first (the newest page
     * when startMsgId is empty or unknown).
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = mMessages.size();
        for (int i = 0; i < mMessages.size(); i++) {
            if (mMessages.get(i).getMsgId().equals(startMsgId)) {
                end = i;
                break;
            }
        }
        return new ArrayList<>(mMessages.subList(Math.max(0, end - pageSize), end));
    }

    public void setExtField(String ext) {
        mExtField = ext;
        EMClient.getInstance().chatManager().persist(mOwner);
    }

    /** Sets the ext field read from the store, without writing the store back. */
    void restoreExtField(String ext) {
        mExtField = ext;
    }

    public String getExtField() {
        return mExtField;
    }
}
