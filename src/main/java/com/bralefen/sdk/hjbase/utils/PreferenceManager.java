/*
 * Reads and writes the SDK's private preference file through the app context held by AppConfig, so
 * callers need no Context. Writes use apply, which updates the values in memory at once and saves
 * them to disk in the background.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralefen.sdk.base.utils.AppConfig;

/**
 * The SDK's own preferences ("hj_sdk_settings"): hardware-encoder state, cloud settings of the
 * recorder and cached configs such as the faceu list.
 */
public class PreferenceManager {
    private static final String NAME = "hj_sdk_settings";
    private static final String KEY_HW_EXCEPTION = "hw_exception";
    private static final String KEY_NOT_USE_HW_BLACK_LIST = "not_use_hw_black_list";
    private static final String KEY_AVG_BITRATE = "media_setting_avg_bitrate";
    private static final String KEY_MAX_BITRATE = "media_setting_max_bitrate";

    /**
     * Looked up on every call; Android caches the instance per file name, so repeated calls stay
     * cheap.
     */
    private static SharedPreferences prefs() {
        return AppConfig.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Set while the hardware encoder starts and cleared when it paused cleanly, so a crash during
     * the start leaves it set and the next live falls back to software encoding.
     */
    public static void SetHWException(boolean exception) {
        prefs().edit().putBoolean(KEY_HW_EXCEPTION, exception).apply();
    }

    public static boolean GetHWException() {
        // False when the flag was never written.
        return prefs().getBoolean(KEY_HW_EXCEPTION, false);
    }

    /**
     * Models that must not use the hardware encoder, comma separated, or "not_use_all_hw"; "" when
     * no list was received.
     */
    public static String getNotUseHWBlackList() {
        return prefs().getString(KEY_NOT_USE_HW_BLACK_LIST, "");
    }

    /** stored average bitrate (bit/s), 0 when none */
    public static int getMediaSettingAvgBitrate() {
        return prefs().getInt(KEY_AVG_BITRATE, 0);
    }

    /** stored peak bitrate (bit/s), 0 when none */
    public static int getMediaSettingMaxBitrate() {
        return prefs().getInt(KEY_MAX_BITRATE, 0);
    }

    /**
     * A stored string, "" when absent.
     */
    public static String getString(String key) {
        // A key that was never written and a key stored as "" read the same.
        return prefs().getString(key, "");
    }

    /**
     * Stores a string, e.g. the faceu config under FaceuUtils.FACEU_DATA_KEY.
     */
    public static void putString(String key, String value) {
        // putString with a null value removes the key, so getString then returns "".
        prefs().edit().putString(key, value).apply();
    }
}
