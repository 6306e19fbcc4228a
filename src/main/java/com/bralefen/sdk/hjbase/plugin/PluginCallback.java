/*
 * Reports the stages of loading an SDK plugin to the partner app; every call names the plugin by
 * id and passes a Context.
 */
package com.bralefen.sdk.hjbase.plugin;

import android.content.Context;

/**
 * The partner app is told how loading an SDK plugin (e.g. 2, the beauty filter) goes.
 */
public interface PluginCallback {

    void onStart(Context context, int pluginId);

    /**
     * progress is a plain int, and this interface sets no range for it.
     */
    void onProgress(Context context, int pluginId, int progress);

    void onComplete(Context context, int pluginId, boolean isNeedRestart, int resultCode);

    /**
     * PluginProxy calls this for any plugin id it does not accept.
     */
    void onCancel(Context context, int pluginId);
}
