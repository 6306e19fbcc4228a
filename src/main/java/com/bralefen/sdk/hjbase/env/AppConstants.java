/*
 * Holds ES_FROM, a mutable static string naming the request source.
 */
package com.bralefen.sdk.hjbase.env;

public class AppConstants {

    /**
     * Where a request comes from, sent as "f" on wallet calls: the SDK inside a partner app.
     */
    public static String ES_FROM = "sdk";
}
