/*
 * A Handler on the main Looper that forwards its messages to an IHandler it holds only weakly.
 */
package com.bralefen.sdk.hjbase.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its receiver weakly, so pending messages do not keep a
 * fragment or manager alive; messages arriving after the receiver is gone are dropped.
 */
public class WeakHandler extends Handler {
    /**
     * The only link to the receiver; once nothing else holds the receiver, the garbage collector
     * may clear it.
     */
    private final WeakReference<IHandler> ref;

    public WeakHandler(IHandler handler) {
        // Always the main Looper, whichever thread builds the handler, so handleMessage runs on
        // the UI thread.
        super(Looper.getMainLooper());
        ref = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once into a local, so the receiver cannot be cleared between the null check and the
        // call.
        IHandler handler = ref.get();
        if (handler != null) {
            handler.handleMessage(msg);
        }
    }
}
