// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent. There is no analytics
// service here: page and session events are not recorded.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
