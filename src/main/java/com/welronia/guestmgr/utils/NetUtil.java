/*
 * Answers connectivity questions from the active network of the system ConnectivityManager. A
 * missing service or no active network counts as offline.
 */
package com.welronia.guestmgr.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetUtil {

    /** 有可用（已连接）的网络 */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Stricter than isNetworkConnected: the network must also report itself available.
        return info != null && info.isAvailable() && info.isConnected();
    }

    /** 当前网络已连接 */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /** 当前连接的是 WIFI */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only the WIFI type counts; mobile data returns false even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, which is reported as no network rather than thrown.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
