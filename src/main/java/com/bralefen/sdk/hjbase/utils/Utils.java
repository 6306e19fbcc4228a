/*
 * A shared helper that closes any Closeable and swallows the error.
 */
package com.bralefen.sdk.hjbase.utils;

import java.io.Closeable;

public class Utils {

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
