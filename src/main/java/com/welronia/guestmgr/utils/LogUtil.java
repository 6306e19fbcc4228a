/*
 * Debug logging under one fixed tag, switched off everywhere by setting DEBUG to false. Each
 * method converts its argument with String.valueOf, so a null argument logs "null" instead of
 * throwing.
 */
package com.welronia.guestmgr.utils;

import android.util.Log;

/**
 * 日志工具类，参数可为任意对象（String、Bundle、Uri、int ...），以 String.valueOf 输出
 */
public class LogUtil {

    private static final String TAG = "guestmgr";

    /** 是否输出日志 */
    public static boolean DEBUG = true;

    public static void d(Object msg) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(Object msg) {
        if (DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(Object msg) {
        if (DEBUG) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
