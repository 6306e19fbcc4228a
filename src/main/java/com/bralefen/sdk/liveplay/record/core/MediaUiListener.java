/*
 * Implements the native control's UI listener interface with no callbacks of its own, only holding
 * the VideoPlayer it was created for.
 */
package com.bralefen.sdk.liveplay.record.core;

import com.interf.MediaUIlisten;

/**
 * UI listener handed to the native control at create time; player events reach VideoPlayer through
 * its ControlInterf listener, so this only ties the control to its player.
 */
class MediaUiListener implements MediaUIlisten {
    final VideoPlayer player;

    MediaUiListener(VideoPlayer player) {
        this.player = player;
    }
}
