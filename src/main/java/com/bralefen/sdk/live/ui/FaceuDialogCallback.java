/*
 * Turns face-U panel choices into calls on the fragment's living control. A selection logs the
 * item id and switches beauty on; a cancel only logs and leaves beauty as it was.
 */
package com.bralefen.sdk.live.ui;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.live.ui.fair.faceu.FaceuListener;

/**
 * Face-U choices from the face-U dialog. A chosen effect keeps beauty on; the effect itself is
 * drawn only by a renderer with face effects, which the TextureView preview does not have.
 */
class FaceuDialogCallback implements FaceuListener {
    final LiveInteractFragment fragment;

    FaceuDialogCallback(LiveInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFaceuSelected(String itemId) {
        LogUtils.d("faceu", "select faceu item=" + itemId);
        // livingControl can be null here, and then the selection is only logged.
        if (fragment.livingControl != null) {
            fragment.livingControl.setBeautyEnabled(true);
        }
    }

    @Override
    public void onFaceuCancel() {
        LogUtils.d("faceu", "cancel faceu");
    }
}
