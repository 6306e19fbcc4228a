/*
 * Decides from Build.MODEL alone, so the answer is the same for every camera on a device.
 */
package com.bralefen.sdk.live.support;

import android.os.Build;

/**
 * Focus mode choice for the camera: the devices in DeviceBlacklist focus badly in continuous
 * video mode, so they use plain auto focus.
 */
public class FocusSupport {

    public static boolean isAutoFocusPreferred() {
        return DeviceBlacklist.isBlacklisted(Build.MODEL);
    }
}
