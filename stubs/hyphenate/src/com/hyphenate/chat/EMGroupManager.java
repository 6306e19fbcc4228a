/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMGroupManager. The stand-in has no groups.
 */
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    /** There are no groups to load. */
    public void loadAllGroups() {
    }
}
