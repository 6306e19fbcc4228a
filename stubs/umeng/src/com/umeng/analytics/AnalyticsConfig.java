// Stand-in for the Umeng analytics SDK's com.umeng.analytics.AnalyticsConfig. Nothing is sent
// anywhere, so the settings have no effect.
package com.umeng.analytics;

public class AnalyticsConfig {

    /** Whether reports are encrypted before upload; there are no uploads here. */
    public static void enableEncrypt(boolean enable) {
    }
}
