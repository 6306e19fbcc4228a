/*
 * Shows a bar in one of three styles, replacing any bar already on that Activity, and does all
 * view work on the UI thread so callers may use it from any thread.
 */
package com.welronia.guestmgr.utils.toast;

import android.app.Activity;

import com.welronia.guestmgr.utils.StringUtils;

/**
 * 界面内提示：新提示替换该界面上正在显示的提示
 */
public class AppMsgUtil {

    /** 错误提示（红色） */
    public static void showAlert(Activity activity, String msg) {
        show(activity, msg, AppMsg.STYLE_ALERT);
    }

    /** 一般提示（蓝色） */
    public static void showInfo(Activity activity, String msg) {
        show(activity, msg, AppMsg.STYLE_INFO);
    }

    /** 成功提示（绿色） */
    public static void showConfirm(Activity activity, String msg) {
        show(activity, msg, AppMsg.STYLE_CONFIRM);
    }

    private static void show(final Activity activity, final String msg, final AppMsg.Style style) {
        // A null Activity or an empty message is ignored without any feedback.
        if (activity == null || StringUtils.isEmpty(msg)) {
            return;
        }
        // 提示条是 view，只能在主线程添加
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling first leaves only the newest bar visible on this Activity.
                AppMsg.cancelAll(activity);
                AppMsg.makeText(activity, msg, style).show();
            }
        });
    }
}
