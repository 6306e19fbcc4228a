/*
 * Stand-in for the SDK's plugin host (plugins such as 2, the beauty filter, were loaded at run
 * time by a plugin framework). This build has no plugin host and loads nothing: only plugin 2 is
 * valid, as the beauty filter is built in (live/living/BeautyFilter); a request for another is
 * cancelled and reported to the partner's PluginCallback.
 */
package com.bralefen.sdk.hjbase.plugin;

import android.app.Activity;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;

/**
 * Decides synchronously whether a plugin request goes ahead. Nothing is loaded, so PluginProxy
 * never calls onStart, onProgress or onComplete.
 */
public class PluginProxy {

    /**
     * The caller's continuation; exactly one of its two methods runs for each proxy call.
     */
    public interface Callback {
        void onContinue();

        void onCancel();
    }

    public static boolean isPluginValid(int pluginId) {
        return pluginId == 2;
    }

    /**
     * callback must not be null, because every path calls it.
     */
    public static void proxy(Activity activity, int pluginId, Callback callback) {
        if (isPluginValid(pluginId)) {
            callback.onContinue();
            return;
        }
        LogUtils.d("plugin", "plugin not available: ", pluginId);
        // Read from the SDK singleton at call time, so a PluginCallback registered later is still
        // used.
        PluginCallback partner = SDKCore.getInstance().mPluginCallback;
        if (partner != null) {
            partner.onCancel(activity, pluginId);
        }
        // Runs after the partner's onCancel, so the partner is told before the caller gives up.
        callback.onCancel();
    }
}
