/*
 * msg must be cast by type; type lets one callback serve several registrations.
 */
package com.bralefen.sdk.imchat.push.callback;

/**
 * Receiver of pushes of one type (1: live room messages, as ChatBean).
 */
public interface PushCallback {
    void onPush(int type, Object msg);
}
