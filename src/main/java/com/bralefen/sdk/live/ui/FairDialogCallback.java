/*
 * Maps the fair dialog's seek bar onto the fragment's living control. Every progress change,
 * whether from the user or set in code, becomes setBeautyEnabled(progress > 0): 0 turns beauty
 * off, and 1 or more turns it on.
 */
package com.bralefen.sdk.live.ui;

import android.widget.SeekBar;

/**
 * Beauty level from the fair dialog: any level above zero keeps beauty on, zero turns it off.
 */
class FairDialogCallback implements SeekBar.OnSeekBarChangeListener {
    final LiveInteractFragment fragment;

    FairDialogCallback(LiveInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.livingControl != null) {
            fragment.livingControl.setBeautyEnabled(progress > 0);
        }
    }

    /**
     * Only the progress value matters, so touch start and stop need no action.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
