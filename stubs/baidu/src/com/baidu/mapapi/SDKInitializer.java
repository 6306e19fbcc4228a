// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer. The map stand-in needs no
// engine or key check, so there is nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
