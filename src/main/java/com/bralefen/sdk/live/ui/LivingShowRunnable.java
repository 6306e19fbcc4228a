/*
 * Posted to set the weak-network text on the fragment's label. It checks isAdded and labelText
 * first because the fragment may have been detached, or its views released, before the runnable
 * runs.
 */
package com.bralefen.sdk.live.ui;

import android.view.View;

import com.bralefen.sdk.live.R;

/**
 * Shows the weak-network notice in the overlay's label after a bitrate warning.
 */
class LivingShowRunnable implements Runnable {
    final LiveInteractFragment fragment;

    LivingShowRunnable(LiveInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isAdded() || fragment.labelText == null) {
            return;
        }
        fragment.labelText.setText(R.string.hj_ui_live_bitrate_warning);
        // The label follows the comment views: it stays hidden while they are hidden and shows
        // when they come back, because it now has text.
        if (fragment.isShowComment) {
            fragment.labelText.setVisibility(View.VISIBLE);
        }
    }
}
