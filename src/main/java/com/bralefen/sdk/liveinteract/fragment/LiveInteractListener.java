/*
 * Callback for the overlay's host when close is tapped.
 */
package com.bralefen.sdk.liveinteract.fragment;

/**
 * Told when the overlay's close button asks to leave the room.
 */
public interface LiveInteractListener {

    void onInvokeClose();
}
