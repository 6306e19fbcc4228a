/*
 * Holds the SDK's debug switch and finds the process's Application by reflection on
 * ActivityThread.currentApplication, so callers need not pass a Context.
 */
package com.bralefen.sdk.base.utils;

import android.content.Context;

/**
 * Process-wide settings of the SDK. The SDK has no init call of its own, so the application
 * context is the Application the running process has at the time of asking.
 */
public class AppConfig {

    /**
     * Debug switch: turns on the debug toasts and the native debug log of the live and record code.
     */
    public static boolean DEBUG = false;

    /**
     * The Application of this process, as the framework's ActivityThread knows it.
     */
    public static Context getAppContext() {
        // Any reflection or cast failure is logged and gives null, so callers must handle a null
        // context.
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object app = activityThread.getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }
}
