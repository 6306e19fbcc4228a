/*
 * Reacts to broadcasts: a custom action only refreshes the unread notice count, and every other
 * action is treated as a push-SDK broadcast whose fields are logged. A received message is handled
 * only when the app is running and in the foreground: it refreshes the count and is then routed by
 * the top activity. An opened notification is routed the same way in the foreground, or opens the
 * notice list from the background. Routing sends an EventBus refresh event when the notice dialog
 * or notice list is on top. Otherwise it shows a new dialog or starts the list. The count comes
 * from fetching the notice list over HTTP and counting unread entries.
 */
package com.welronia.guestmgr.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.NoticeListBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.user.PushNoticeDialog;
import com.welronia.guestmgr.module.user.UserNoticeActivity;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.LogUtil;

import de.greenrobot.event.EventBus;

public class JpushReceiver extends BroadcastReceiver {
    public static String TAG = "JpushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.welronia.guestmgr.app.BROADCAST_UPDATE_DRAWER_UNREAD_COUNT")) {
            refreshNoticeCount(context);
        } else {
            // Missing extras log as null, or as 0 for the notification id, since Bundle returns
            // those defaults for absent keys.
            Bundle bundle = intent.getExtras();
            LogUtil.w("intent.getAction()======" + intent.getAction().toString());
            LogUtil.w("EXTRA_NOTIFICATION_TITLE======" + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            LogUtil.w("EXTRA_ALERT======" + bundle.getString(JPushInterface.EXTRA_ALERT));
            LogUtil.w("EXTRA_EXTRA======" + bundle.getString(JPushInterface.EXTRA_EXTRA));
            LogUtil.w("EXTRA_NOTIFICATION_ID======" + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            LogUtil.w("EXTRA_CONTENT_TYPE======" + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
            LogUtil.w("EXTRA_RICHPUSH_HTML_PATH======" + bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH));
            LogUtil.w("EXTRA_RICHPUSH_HTML_RES======" + bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES));
            LogUtil.w("EXTRA_MSG_ID======" + bundle.getString(JPushInterface.EXTRA_MSG_ID));
            LogUtil.w("EXTRA_MESSAGE======" + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                LogUtil.d(bundle);
                // Messages that arrive while the app is not running or is in the background are
                // only logged: no count refresh and no dialog.
                if (AndroidUtil.AppRunning(context) && AndroidUtil.isRunningForeground(context)) {
                    refreshNoticeCount(context);
                    handlePushMsg(context, bundle);
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                // If the app is not running, a tapped notification does nothing here. From the
                // background it opens the notice list with FLAG_ACTIVITY_NEW_TASK, which is
                // required because a receiver's context is not an activity. It then clears every
                // notification.
                if (AndroidUtil.AppRunning(context)) {
                    if (AndroidUtil.isRunningForeground(context)) {
                        handleClickMsg(context, bundle);
                    } else {
                        context.startActivity(new Intent(context, UserNoticeActivity.class).setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK));
                        JPushInterface.clearAllNotifications(context);
                    }
                }
            }
        }
    }


    /**
     * 收到极光消息提示
     */
    void handlePushMsg(Context context, Bundle bundle) {
        // The top activity is compared by fully qualified class name, so a moved or renamed class
        // falls through to the last branch. When the dialog is on top, only this message's
        // notification is cleared by id, and the text is posted so the open dialog refreshes
        // instead of another one stacking.
        if (AndroidUtil.getTopActivityName(context).equals("com.welronia.guestmgr.module.user.PushNoticeDialog")) {
            // 是 消息提示框   弹框
            JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            // The "" + prefix turns a missing message into the text "null" rather than a null
            // value.
            EventBus.getDefault().post(new AppEvent<String>(AppEvent.Type.REFRESH_NOTICE_DIALOG_ONLY, "" + bundle.getString(JPushInterface.EXTRA_MESSAGE)));
        } else if (AndroidUtil.getTopActivityName(context).equals("com.welronia.guestmgr.module.user.UserNoticeActivity")) {
            // 是 我的通知列表   列表
            EventBus.getDefault().post(new AppEvent<Boolean>(AppEvent.Type.REFRESH_NOTICE_ONLY, true));
        } else {
            // 否则   消息提示框
            PushNoticeDialog.newInstance(context, "" + bundle.getString(JPushInterface.EXTRA_MESSAGE), true);
        }
    }

    /**
     * 点击极光消息提示
     */
    void handleClickMsg(Context context, Bundle bundle) {
        // Unlike handlePushMsg, the notice-list case here also clears all notifications, and the
        // fallback starts the list activity instead of showing a dialog.
        if (AndroidUtil.getTopActivityName(context).equals("com.welronia.guestmgr.module.user.PushNoticeDialog")) {
            // 是 消息提示框  刷新消息提示框  关闭通知
            EventBus.getDefault().post(new AppEvent<String>(AppEvent.Type.REFRESH_NOTICE_DIALOG_ONLY, "" + bundle.getString(JPushInterface.EXTRA_MESSAGE)));
            JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
        } else if (AndroidUtil.getTopActivityName(context).equals("com.welronia.guestmgr.module.user.UserNoticeActivity")) {
            // 是 我的通知列表    刷新我的通知列表  关闭通知
            EventBus.getDefault().post(new AppEvent<Boolean>(AppEvent.Type.REFRESH_NOTICE_ONLY, true));
            JPushInterface.clearAllNotifications(context);
        } else {
            // 否则，跳转我的通知列表 关闭通知
            context.startActivity(new Intent(context, UserNoticeActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK));
            JPushInterface.clearAllNotifications(context);
        }
    }

    /**
     * 刷新右侧Drawer通知数字
     */
    void refreshNoticeCount(Context context) {
        // Counts entries whose isRead is false: for isRead values true, false, false the count is
        // 2, and an empty list gives 0. On error only a log line is written and no count event is
        // posted.
        HttpAction.instance().doGetNoticeList(context, new HttpCallback<NoticeListBean>() {
            @Override
            public void onSuccess(NoticeListBean data) {
                int unReadCount = 0;
                for (int i = 0; i < data.dtoList.size(); i++) {
                    unReadCount += data.dtoList.get(i).isRead ? 0 : 1;
                }
                EventBus.getDefault().post(new AppEvent<Integer>(AppEvent.Type.UPDATE_DRAWER_UNREAD_COUNT, unReadCount));
            }

            @Override
            public void onError(String code, String msg) {
                LogUtil.e("refreshNoticeCount:  " + code + " " + msg);
            }
        });
    }
}
