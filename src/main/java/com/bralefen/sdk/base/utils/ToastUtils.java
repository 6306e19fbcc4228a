/*
 * Shows short toasts from any thread by posting the Toast to the UI thread through ThreadHelper.
 */
package com.bralefen.sdk.base.utils;

import android.content.Context;
import android.widget.Toast;

import com.bralefen.sdk.hjbase.thread.ThreadHelper;

/**
 * Short toasts; callable from any thread, the toast is shown on the UI thread.
 */
public class ToastUtils {

    public static void showShort(final Context context, final int resId) {
        if (context == null) {
            return;
        }
        // The string resource is resolved here, on the caller's thread, before the hop to the UI
        // thread.
        showShort(context, context.getString(resId));
    }

    public static void showShort(final Context context, final String text) {
        // A null context or text is dropped silently instead of throwing.
        if (context == null || text == null) {
            return;
        }
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
