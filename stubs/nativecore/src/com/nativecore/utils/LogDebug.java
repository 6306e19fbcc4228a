// Stand-in for the native media library's com.nativecore.utils.LogDebug (log level of the native
// code). No native code is part of this build; the level is only kept.
package com.nativecore.utils;

public class LogDebug {
    private static boolean debug;

    public static void SetDebug() {
        debug = true;
    }

    public static void SetRelease() {
        debug = false;
    }
}
