package com.bralefen.sdk.liveinteract.gift.listener;

/**
 * Marks a screen that hosts the gift panel.
 */
public interface GiftViewListener {
}
