/*
 * Callbacks from the gift animation views to their host, for avatar taps and big gift pauses.
 */
package com.bralefen.sdk.liveinteract.gift.listener;

import android.view.View;

import com.bralefen.sdk.hjdata.bean.AuthorBean;

/**
 * Events of the gift animation views.
 */
public interface GiftAnimListener {

    /**
     * The sender avatar on a gift row was tapped.
     */
    void onAvatarViewClick(View avatarView, AuthorBean author);

    void onBigGiftPause();
}
