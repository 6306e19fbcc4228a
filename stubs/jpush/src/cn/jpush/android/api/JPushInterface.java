// Stand-in for the JPush push SDK's cn.jpush.android.api.JPushInterface. There is no push service
// here: the calls record nothing and return; the action/extra names are the strings a push
// broadcast would carry, so the app's receiver can be driven with them.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    /** Broadcast action: a custom message arrived (not shown in the notification bar). */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Broadcast action: a notification was shown. */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** Broadcast action: the user opened a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** int extra. */
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_RICHPUSH_HTML_PATH = "cn.jpush.android.RICHPUSH_HTML_PATH";
    public static final String EXTRA_RICHPUSH_HTML_RES = "cn.jpush.android.RICHPUSH_HTML_RES";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    /** Starts the push service; there is none here. */
    public static void init(Context context) {
    }

    /** Page statistics of the push service; nothing to record here. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** The stand-in shows no push notifications, so there is nothing to clear. */
    public static void clearAllNotifications(Context context) {
    }

    /**
     * Removes nothing here. JPush removes the shown notification that has this id.
     */
    public static void clearNotificationById(Context context, int notificationId) {
    }

    /**
     * Binds the device to an alias and tags (an empty alias and set clear them). With no push server
     * the binding always succeeds: the callback, if given, gets code 0.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        // The callback runs at once on the caller's thread, before this method returns. In JPush
        // the result comes later, on another thread, once the push server has answered.
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
