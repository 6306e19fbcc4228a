/*
 * Hands overlay close requests to the activity's UI thread as a CloseDialogRunnable built with
 * this holder, so onInvokeClose may be called from any thread.
 */
package com.bralefen.sdk.live.ui;

import com.bralefen.sdk.liveinteract.fragment.LiveInteractListener;

/**
 * Asks before ending the live when the overlay's close button is pressed.
 */
class GlassLiveHolder implements LiveInteractListener {
    final LiveActivity activity;

    GlassLiveHolder(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInvokeClose() {
        activity.runOnUiThread(new CloseDialogRunnable(this));
    }
}
