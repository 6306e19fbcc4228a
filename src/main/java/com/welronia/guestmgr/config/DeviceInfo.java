/*
 * Static helpers that read device facts from Android system services and settings: a composite
 * device id, a user-agent string, and whether the maps classes, GPS and external storage are
 * available. None of them keep state.
 */
package com.welronia.guestmgr.config;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    /**
     * 获取设备ID
     *
     * @param context context
     * @return 设备ID
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // ANDROID_ID is always part of the id, and it is also the fallback for the telephony
        // values below.
        String tmDevice = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String tmPhone = null;
        String tmSubscriber = null;
        try {
            tmPhone = tm.getDeviceId();
            tmSubscriber = tm.getSubscriberId();
        } catch (SecurityException e) {
            // fall back below
        }

        // A SecurityException leaves both telephony values null. The fallbacks then chain: a
        // missing phone id takes ANDROID_ID, and a missing subscriber id takes the phone id. With
        // no telephony permission and an ANDROID_ID of a1b2, the result is android-a1b2-a1b2-a1b2.
        if (tmPhone == null) {
            tmPhone = tmDevice;
        }

        if (tmSubscriber == null) {
            tmSubscriber = tmPhone;
        }
        StringBuffer sb = new StringBuffer(128);
        sb.append("android-");
        sb.append(tmDevice);
        sb.append("-");
        sb.append(tmPhone);
        sb.append("-");
        sb.append(tmSubscriber);
        return sb.toString();
    }

    public static final boolean isGoogleMapAvailable() {
        try {
            // Succeeds only if the maps library class can be loaded, so the answer reflects the
            // classpath, not any network or account state.
            Class.forName("com.google.android.maps.MapActivity");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断GPS是否打开
     *
     * @param context context
     * @return 返回true GPS设备已处于开启状态，否则false
     */
    public static boolean isGPSEnable(Context context) {
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER); // true为已开
    }

    public static String getUserAgent() {
        return Build.BRAND + " " + Build.MODEL + " " + Build.DISPLAY;
    }

    /**
     * 判断SD卡是否可用
     *
     * @return 返回true SD卡已经开启，否则false
     */
    public static boolean isSDCardAvailable() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断GPS模块是否可用
     *
     * @param context context
     * @return 返回true GPS模块可用，否则(包括无法判断时)false
     */
    public static boolean isGpsProviderAvailable(Context context) {
        String provider = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (provider != null) {
            // The setting lists enabled providers as text, so a substring check for gps decides
            // the answer; a null setting is reported as false.
            return provider.contains("gps"); // gps模块可打开或关闭
        } else {
            return false; // 无法判断GPS模块的可用状态
        }
    }
}
