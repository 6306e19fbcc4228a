package com.bralefen.sdk.live.ui;

import com.bralefen.sdk.live.support.BeautySupport;

class LiveInteractFragment$2$2 implements BeautySupport.Callback {
    final BeautyCheckListener holder;
    
    LiveInteractFragment$2$2(BeautyCheckListener listener) {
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

            holder.liveFragment.showFaceuDialog();
        }
    }
}
