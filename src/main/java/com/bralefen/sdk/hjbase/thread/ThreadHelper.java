/*
 * Runs code on Android's main thread: directly when already there, otherwise through one shared
 * Handler on the main Looper.
 */
package com.bralefen.sdk.hjbase.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {
    /**
     * Created when the class loads; Looper.getMainLooper works from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when called on the UI thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously, so the caller returns only after the runnable has finished; a
            // posted runnable runs later.
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
