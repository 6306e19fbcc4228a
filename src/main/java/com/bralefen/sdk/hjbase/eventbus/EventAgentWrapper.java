/*
 * Records SDK usage events as log lines. Notification entries, secret-live events and live
 * durations go through LogUtils.f and so also reach the log file. Pause, resume and page start and
 * end go only to logcat through LogUtils.d.
 */
package com.bralefen.sdk.hjbase.eventbus;

import android.app.Activity;
import android.content.Context;

import com.bralefen.sdk.base.utils.LogUtils;

/**
 * Usage events of the SDK (pages, notifications, live time). No analytics service is part of
 * this build, so the events are written to the SDK log.
 */
public class EventAgentWrapper {
    private static final String TAG = "event";

    public static void onEnterFromNotification(Activity activity, int type, String traceId) {
        // activity must not be null, because its class name is read for the line.
        LogUtils.f(TAG, "enter from notification, page=" + activity.getClass().getSimpleName()
                + ", type=" + type + ", traceid=" + traceId);
    }

    public static void onPause(Activity activity) {
        LogUtils.d(TAG, "pause ", activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        LogUtils.d(TAG, "resume ", activity.getClass().getSimpleName());
    }

    /**
     * The activity argument is not used here or in onPageEnd; only the page name is logged.
     */
    public static void onPageStart(Activity activity, String page) {
        LogUtils.d(TAG, "page start ", page);
    }

    public static void onPageEnd(Activity activity, String page) {
        LogUtils.d(TAG, "page end ", page);
    }

    /**
     * @param event    SecretLiveBean.getSecretEvent() of the live
     * @param duration live time in seconds
     */
    public static void onSecretLiveEvent(Context context, String event, String uid, String model, int duration) {
        // Goes to the log file too, so the uid and model of a secret live are kept on the device.
        LogUtils.f(TAG, "secret live, event=" + event + ", uid=" + uid + ", model=" + model + ", duration=" + duration);
    }

    public static class Live {

        /**
         * @param hardware   whether hardware encoding was used
         * @param secretType SecretLiveBean.type, 0 for a public live
         * @param duration   live time in seconds
         */
        public static void onLiveLiveTimeEvent(Context context, String uid, String relateId, boolean hardware,
                                               int secretType, int duration) {
            // The context is not used. All values become one key=value line in the log file, with
            // relateId labelled liveid.
            LogUtils.f(TAG, "live time, uid=" + uid + ", liveid=" + relateId + ", hardware=" + hardware
                    + ", secret=" + secretType + ", duration=" + duration);
        }
    }
}
