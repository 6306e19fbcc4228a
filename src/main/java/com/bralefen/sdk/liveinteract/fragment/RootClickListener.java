/*
 * Handles taps on the overlay background.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.view.View;

/**
 * A tap on the empty overlay closes an open comment input; otherwise viewers send a praise heart.
 */
class RootClickListener implements View.OnClickListener {
    final BaseInteractFragment fragment;

    RootClickListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Closing an open input takes priority, so that tap sends no praise; the TYPE_LIVE screen
        // never sends praise from here.
        if (fragment.mEmojiedit != null && fragment.mEmojiedit.isEditBarShown()) {
            fragment.mEmojiedit.hideAllPanel();
        } else if (fragment.fragmentType != BaseInteractFragment.TYPE_LIVE) {
            fragment.onClickPraise();
        }
    }
}
