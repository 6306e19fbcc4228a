/*
 * Offers init and uninit hooks for the recorder's media setup; both do nothing, so calling them in
 * any order has no effect.
 */
package com.bralefen.sdk.liveplay.record.core;

/**
 * Stand-in for the native media process setup of the recorder (the uictr/nativecore libraries);
 * there is no native library to load or unload here.
 */
public class BaseProc {

    public static void init() {
    }

    public static void uninit() {
    }
}
