/*
 * Routes clicks on the overlay buttons to fragment methods by view id.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.view.View;

import com.bralefen.sdk.base.R;

/**
 * Clicks on the overlay's own buttons: close, income (opens the host's rank) and the two
 * fullscreen buttons; every click is also passed to onViewClick.
 */
class FragmentClickListener implements View.OnClickListener {
    final BaseInteractFragment fragment;

    FragmentClickListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_close) {
            fragment.notifyInvokeClose();
        } else if (id == R.id.layout_income) {
            fragment.openHostRankList();
        } else if (id == R.id.landspace_btn_out) {
            // The fullscreen switch comes first and the button state follows with the same flag:
            // true from the out button, false from the in button.
            fragment.switchFullScreen(true);
            fragment.updateFullScreenBtnStatus(true);
        } else if (id == R.id.landspace_btn_in) {
            fragment.switchFullScreen(false);
            fragment.updateFullScreenBtnStatus(false);
        }
        // Runs for every click, matched or not, after any built-in action, so the fragment can
        // react to other ids too.
        fragment.onViewClick(v);
    }
}
