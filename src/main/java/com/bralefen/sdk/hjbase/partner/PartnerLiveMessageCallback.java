/*
 * Adds the start of an anchor's live to the room callback, handing over the room details and the
 * message channel.
 */
package com.bralefen.sdk.hjbase.partner;

/**
 * Partner callback of the anchor's live room; it is told when the room's channel is created.
 */
public interface PartnerLiveMessageCallback extends PartnerCustomMessageCallback {

    /**
     * info is a plain holder of the room's ids and background; channel is kept to receive later
     * session ids.
     */
    void onCreateLiveChannel(PartnerInitInfo info, PartnerMsgChannel channel);
}
