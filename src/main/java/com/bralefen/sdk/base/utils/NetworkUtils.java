/*
 * Classifies the active connection into one of five levels and maps each level to the label sent
 * to the server. Any connected network that is not mobile counts as wifi. Mobile subtypes are
 * grouped as 2G or 4G, and everything else counts as 3G.
 */
package com.bralefen.sdk.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network type of the device. The int types are the ones NetworkChangeListener reports:
 * 0 none, 1 2G, 2 3G, 3 4G, 4 wifi.
 */
public class NetworkUtils {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_2G = 1;
    public static final int TYPE_3G = 2;
    public static final int TYPE_4G = 3;
    public static final int TYPE_WIFI = 4;

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // No ConnectivityManager, no active network, or one that is not yet connected all give
        // TYPE_NONE.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // wifi, ethernet and the like are all unmetered here
            return TYPE_WIFI;
        }
        // Only LTE is 4G here. Any subtype not listed, such as NETWORK_TYPE_UMTS or
        // NETWORK_TYPE_NR, falls to the default and reports 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TYPE_4G;
            default:
                return TYPE_3G;
        }
    }

    /**
     * The type as sent to the server ("network" of live.start): none, 2g, 3g, 4g or wifi.
     */
    public static String getNetWorkTypeToString(Context context) {
        // Labels follow the int constants one to one. A new type needs its own case here, or it is
        // sent as none.
        switch (getNetworkType(context)) {
            case TYPE_WIFI:
                return "wifi";
            case TYPE_4G:
                return "4g";
            case TYPE_3G:
                return "3g";
            case TYPE_2G:
                return "2g";
            default:
                return "none";
        }
    }
}
