/*
 * Process-wide singleton that registers one connectivity broadcast receiver on the app context
 * when the first listener arrives and unregisters it when the last one leaves. Each broadcast
 * re-reads the network type and, only when it differs from the last type seen, copies the listener
 * list under the lock and calls every listener outside it with the new type. Adding, removing and
 * the type comparison all synchronize on the instance.
 */
package com.bralefen.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the device's connectivity while it has listeners and tells them when the network type
 * changes (not the current type on registering).
 */
public class NetworkMonitor {
    private static final NetworkMonitor instance = new NetworkMonitor();

    private final List<NetworkChangeListener> listeners = new ArrayList<>();
    /**
     * -1 means not read yet; it is overwritten with the current type each time the receiver is
     * registered.
     */
    private int lastType = -1;
    private BroadcastReceiver receiver;

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public synchronized void addNetworkChangeListener(NetworkChangeListener listener) {
        // Null and already registered listeners are ignored, so each listener is called once per
        // change.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (receiver == null) {
            Context context = AppConfig.getAppContext();
            // The current type is sampled before registering, so a broadcast that only reports the
            // network already in use triggers no callback.
            lastType = NetworkUtils.getNetworkType(context);
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Runs on the main thread, as registerReceiver is given no handler.
                    onConnectivityChanged(context);
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeNetworkChangeListener(NetworkChangeListener listener) {
        // Removing an unknown listener changes nothing; the receiver is unregistered only when the
        // list becomes empty.
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            AppConfig.getAppContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void onConnectivityChanged(Context context) {
        int type = NetworkUtils.getNetworkType(context);
        List<NetworkChangeListener> current;
        synchronized (this) {
            if (type == lastType) {
                return;
            }
            lastType = type;
            // Listeners are called on a copy outside the lock, so a listener may add or remove
            // listeners from its callback without disturbing the loop.
            current = new ArrayList<>(listeners);
        }
        for (NetworkChangeListener listener : current) {
            listener.onNetworkChange(type);
        }
    }
}
