/*
 * Holds one Gson created at class load and returns that same object to every caller.
 */
package com.welronia.guestmgr.utils;

import com.google.gson.Gson;

/**
 * @description: 全局共享的Gson实例
 */

public class GsonUtil {

    private static Gson mGson = new Gson();

    public static Gson instance(){
        return mGson;
    }
}
