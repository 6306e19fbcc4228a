/*
 * Lets the partner app place its own view on an SDK room screen and receive that room's messages
 * and its end.
 */
package com.bralefen.sdk.hjbase.partner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The partner app's part of a live room: its own view over the SDK screen and the SDK's room
 * messages (PartnerMessage codes 2001 chat, 2002 fullscreen, 2003 comments hidden, 2004 room
 * released).
 */
public interface PartnerCustomMessageCallback {

    /**
     * @param parent the layout the returned view is added to (not attached by the partner)
     */
    View onGetPartnerCustomizedView(Activity activity, ViewGroup parent);

    /**
     * Takes no arguments, so the partner must keep whatever it needs about the channel from
     * earlier calls.
     */
    void onDestroyChannel();

    /**
     * The type of message.data depends on message.what, so the receiver checks the code before
     * casting.
     */
    void onGetSDKMessage(PartnerMessage message);
}
