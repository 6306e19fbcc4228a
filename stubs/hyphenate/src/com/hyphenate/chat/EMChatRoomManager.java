/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMChatRoomManager. Without a chat server a room
 * is just its id: joining always succeeds, and messages sent to the room stay in the sender's
 * conversation with it.
 */
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;

public class EMChatRoomManager {
    EMChatRoomManager() {
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        callback.onSuccess(new EMChatRoom(roomId));
    }
}
