/*
 * Removes a kicked user's id from the fragment's audience; a call after the fragment is detached
 * is ignored.
 */
package com.bralefen.sdk.liveinteract.fragment;

/**
 * A user the host kicked leaves the audience list.
 */
public class KickUserCallback {
    final BaseInteractFragment fragment;

    KickUserCallback(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    public void onKickUser(String uid) {
        if (fragment.isAdded()) {
            fragment.removeUser(uid);
        }
    }
}
