/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMChatRoomManager. Without a chat server a room
 * is its id and the accounts that joined it on this device: joining always succeeds, and a message
 * sent to the room is heard by the room's members other than the sender (see EMChatManager).
 */
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EMChatRoomManager {
    /** room id -> accounts that joined it */
    private final Map<String, Set<String>> mMembers = new HashMap<>();

    EMChatRoomManager() {
    }

    boolean isMember(String roomId, String account) {
        return mMembers.containsKey(roomId) && mMembers.get(roomId).contains(account);
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        if (!mMembers.containsKey(roomId)) {
            mMembers.put(roomId, new HashSet<String>());
        }
        mMembers.get(roomId).add(EMClient.getInstance().getCurrentUser());
        // The callback runs at once, on the caller's thread, and never reports an error; the SDK
        // joins in the background and calls back later.
        callback.onSuccess(new EMChatRoom(roomId));
    }
}
