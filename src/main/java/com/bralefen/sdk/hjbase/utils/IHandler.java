/*
 * The callback to which a WeakHandler forwards each main-thread message while its receiver is
 * still reachable.
 */
package com.bralefen.sdk.hjbase.utils;

import android.os.Message;

/**
 * Receiver of a WeakHandler's messages.
 */
public interface IHandler {
    void handleMessage(Message msg);
}
