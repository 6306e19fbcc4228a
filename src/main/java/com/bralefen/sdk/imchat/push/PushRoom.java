/*
 * Stand-in for a room of the SDK's push server (joining subscribed the client to a live room's
 * messages). No push server is part of this build: join and quit only keep the state.
 */
package com.bralefen.sdk.imchat.push;

import com.bralefen.sdk.base.utils.LogUtils;

public class PushRoom {
    private String roomId;
    private boolean joined;

    public PushRoom(String roomId) {
        this.roomId = roomId;
    }

    /**
     * The room id passed here replaces the one from the constructor, so quit logs the most
     * recently joined room.
     */
    public void join(String roomId) {
        this.roomId = roomId;
        joined = true;
        LogUtils.d("push", "join room ", roomId);
    }

    public void quit() {
        // joined is true only between a join and the next quit, so quitting twice or before any
        // join logs nothing.
        if (joined) {
            joined = false;
            LogUtils.d("push", "quit room ", roomId);
        }
    }
}
