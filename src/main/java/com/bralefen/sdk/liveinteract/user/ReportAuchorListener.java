/*
 * Called by the profile dialog's report button with the uid of the tapped user.
 */
package com.bralefen.sdk.liveinteract.user;

/**
 * Report a user from the profile dialog; slot names what is reported.
 */
public interface ReportAuchorListener {

    void report(String slot);
}
