/*
 * Reaches the live fragment through the click listener it was built with. On continue, beauty is
 * enabled before the fair dialog opens, so the dialog starts with beauty on; with no livingControl
 * the dialog still opens, only without enabling beauty.
 */
package com.bralefen.sdk.live.ui;

import com.bralefen.sdk.live.support.BeautySupport;

/**
 * Beauty button: once the beauty plugin and model are ready, turns beauty on and opens the fair
 * (beauty level) dialog.
 */
class BeautyCheckCallback implements BeautySupport.Callback {
    final LiveInteractClickListener holder;
    
    BeautyCheckCallback(LiveInteractClickListener listener) {
        holder = listener;
    }
    
    @Override
    public void onCancel() {
    }
    
    @Override
    public void onContinue() {
        // The fragment may no longer be added when the check finishes; then nothing happens.
        // Cancel is ignored.
        if (holder.liveFragment.isAdded()) {
            if (holder.liveFragment.livingControl != null) {
                holder.liveFragment.livingControl.setBeautyEnabled(true);
            }

            holder.liveFragment.showFairDialog();
        }
    }
}
