/*
 * Holds the app's custom message permission name as a string constant.
 */
package com.welronia.guestmgr;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.welronia.guestmgr.permission.JPUSH_MESSAGE";
    }
}
