/*
 * Holds the overlay fragment and the current session id for the partner message channel.
 */
package com.bralefen.sdk.live.ui;

import com.bralefen.sdk.hjbase.partner.PartnerMsgChannel;

/**
 * The partner channel of the live overlay; its session id changes when the room is set up again.
 */
class LiveMessageChannel implements PartnerMsgChannel {
    final LiveInteractFragment fragment;
    long sessionId;

    LiveMessageChannel(LiveInteractFragment fragment, long sessionId) {
        this.fragment = fragment;
        this.sessionId = sessionId;
    }

    /**
     * Overwrites the stored id; the newest call wins, and there is no check that the id differs.
     */
    @Override
    public void setSessionID(long sessionID) {
        this.sessionId = sessionID;
    }
}
