/*
 * Links the gift panel to the fragment; the callback interface declares no methods, so nothing is
 * called through it.
 */
package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.liveinteract.gift.view.GiftView;

/**
 * Owner link of the room's gift panel.
 */
class GiftViewCallback implements GiftView.OnGiftCallBack {
    final BaseInteractFragment fragment;

    GiftViewCallback(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }
}
