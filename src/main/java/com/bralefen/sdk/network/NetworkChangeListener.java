package com.bralefen.sdk.network;

/**
 * Told when the device's network changes.
 */
public interface NetworkChangeListener {

    /**
     * @param type 0 none, 1 2G, 2 3G, 3 4G, 4 wifi (NetworkUtils.TYPE_*)
     */
    void onNetworkChange(int type);
}
