/*
 * Stand-in for the SDK's push client (a long connection to the SDK's push server that delivered
 * live room messages). No push server is part of this build: callbacks are registered and kept,
 * and no push arrives.
 */
package com.bralefen.sdk.imchat.push;

import com.bralefen.sdk.imchat.push.callback.PushCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PushManager {
    private static final PushManager instance = new PushManager();

    /**
     * Callbacks per push type; the map is guarded by this instance's lock, and each set is
     * copy-on-write so it can be iterated without that lock while callbacks come and go.
     */
    private final Map<Integer, Set<PushCallback>> callbacks = new HashMap<>();

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void registerCallback(int type, PushCallback callback) {
        Set<PushCallback> set = callbacks.get(type);
        // A type's set is created on first registration and stays in the map after its last
        // callback leaves.
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            callbacks.put(type, set);
        }
        // Registering the same callback twice keeps one entry, so a single unregister removes it.
        set.add(callback);
    }

    public synchronized void unRegisterCallback(int type, PushCallback callback) {
        Set<PushCallback> set = callbacks.get(type);
        if (set != null) {
            // An unknown type or callback is ignored.
            set.remove(callback);
        }
    }
}
