/*
 * Called by the profile dialog's "@TA" button with the tapped user's display name.
 */
package com.bralefen.sdk.liveinteract.user;

/**
 * "@" a user from the profile dialog.
 */
public interface OnClickToSayListener {

    void onClickToSay(String name);
}
