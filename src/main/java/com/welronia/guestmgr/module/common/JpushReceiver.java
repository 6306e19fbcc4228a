/*
 * Receives JPush broadcasts and acts on them by intent action. A custom message refreshes the
 * in-app notice screens, but only while the app is in the foreground. An opened notification
 * routes the user to a screen chosen by the "type" field of the extras JSON. A received
 * notification of type DEAL sends a chat text through EMClient to the account named in the extras.
 * onReceive does the dispatching and hands work to handlePushMsg, handleClickMsg and
 * sendMessageText. Anything that arrives while a login, sign-up or guide screen is on top is
 * dropped.
 */
package com.welronia.guestmgr.module.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.UserBean;
import com.welronia.guestmgr.module.fragment.msg.GuestSourceMsgActivity;
import com.welronia.guestmgr.module.fragment.msg.HouseSourceMsgActivity;
import com.welronia.guestmgr.module.project.ProjectBuildingMoreActActivity;
import com.welronia.guestmgr.module.user.UserNoticeActivity;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 * <p/>
 * 如果不定义这个 Receiver，则： 1) 默认用户会打开主界面 2) 接收不到自定义消息
 */
public class JpushReceiver extends BroadcastReceiver {

    public static final String DELETE = "DELETE";
    public static final String EXPIRE_PROTECT = "EXPIRE_PROTECT";
    public static final String VALID_VISIT = "VALID_VISIT";
    public static final String VALID_REPORT = "VALID_REPORT";
    public static final String INVALID_REPORT = "INVALID_REPORT";//报备失效
    /**
     * Of these type values, only NEWS, the two ALLOT_ values and DEAL are compared in this
     * receiver; an opened notification with any other type goes to the notice list.
     */
    public static final String NEWS = "NEWS";//新发布的楼盘消息提示
    public static final String ALLOT_SECONDHAND_HOUSE_TO_AGENCY = "ALLOT_SECONDHAND_HOUSE_TO_AGENCY";//分配的二手房源消息提示
    public static final String ALLOT_CUSTOMER_TO_AGENCY = "ALLOT_CUSTOMER_TO_AGENCY";//分配的客户消息提示

    /**
     * 用户交易成功
     */
    public static final String DEAL = "DEAL";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The bundle from getExtras() is read without further null checks below, so a broadcast
        // with no extras is ignored here.
        if (context == null || intent == null || intent.getAction() == null || intent.getExtras() == null) {
            return;
        }
        //未登录的 获取的通知 自动清除
        String curAct = AndroidUtil.getTopActivityName(context);
        // Pushes that arrive while the login, sign-up or guide screen is on top are discarded
        // along with every visible notification.
        if (!StringUtils.isEmpty(curAct)) {
            // Screens are matched by fully qualified class name, so moving or renaming one of
            // these activities silently stops this filter from matching it.
            if (curAct.equals("com.welronia.guestmgr.module.user.UserLoginActivity")
                    || curAct.equals("com.welronia.guestmgr.module.fragment.mine.UserNewLoginActivity")
                    || curAct.equals("com.welronia.guestmgr.module.GuideActivity")
                    || curAct.equals("com.welronia.guestmgr.module.fragment.mine.UserNewSignUpActivity")
                    || curAct.equals("com.welronia.guestmgr.module.user.UserSignUpActivity")) {
                JPushInterface.clearAllNotifications(context);
                return;
            }
        }

        Bundle bundle = intent.getExtras();
        // A custom message that arrives while the app is not running, or is running in the
        // background, is dropped here with no later retry.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {    //接收推送，未在通知栏提示（平台相关）
            if (AndroidUtil.AppRunning(context) && AndroidUtil.isRunningForeground(context)) {
                // The drawer unread-count broadcast is sent before the notice screens are
                // refreshed.
                context.sendBroadcast(new Intent("com.welronia.guestmgr.app.BROADCAST_UPDATE_DRAWER_UNREAD_COUNT"));
                handlePushMsg(context, bundle);
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {  //用户打开通知栏推送过来的消息

            // If the app is not running, this receiver does nothing for an opened notification.
            if (AndroidUtil.AppRunning(context)) {   //应用正在运行

                // Example: extras {"type":"NEWS"} give type "NEWS". If the JSON is malformed or
                // has no "type" key, a JSONException leaves type as "", which falls to the default
                // branch. If there are no extras at all, nothing happens.
                String bundleExtra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                String type = "";
                if (bundleExtra != null) {
                    try {
                        type = new JSONObject(bundleExtra).getString("type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (AndroidUtil.isRunningForeground(context)) {    //app处在前台

                        // In the foreground only the tapped notification is cleared; the
                        // background branch below clears all of them.
                        JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                        if (TextUtils.equals(NEWS, type)) {
                            // If the all-news list is already on top, it is told to switch to the
                            // POST tab instead of a second copy being started.
                            if (AndroidUtil.getTopActivityName(context).equals("com.welronia.guestmgr.module.project.ProjectBuildingMoreActActivity") && ProjectBuildingMoreActActivity.isAllNews) {
                                EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.REFRESH_TAB_CHOSEN, AppConstant.TabType.POST));
                            } else {
                                ProjectBuildingMoreActActivity.startAction(context);
                            }
                        } else if (TextUtils.equals(ALLOT_SECONDHAND_HOUSE_TO_AGENCY, type)) {
                            // Same pattern as NEWS: a screen already on top gets a tab event,
                            // otherwise it is started.
                            if (AndroidUtil.getTopActivityName(context).equals("com.welronia.guestmgr.module.fragment.msg.HouseSourceMsgActivity")) {
                                EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.REFRESH_TAB_CHOSEN, AppConstant.TabType.PROJECT));
                            } else {
                                // FLAG_ACTIVITY_NEW_TASK is required because the receiver's
                                // context is not an Activity.
                                context.startActivity(new Intent(context, HouseSourceMsgActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        } else if (TextUtils.equals(ALLOT_CUSTOMER_TO_AGENCY, type)) {
                            if (AndroidUtil.getTopActivityName(context).equals("com.welronia.guestmgr.module.fragment.msg.GuestSourceMsgActivity")) {
                                EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.REFRESH_TAB_CHOSEN, AppConstant.TabType.GUEST));
                            } else {
                                context.startActivity(new Intent(context, GuestSourceMsgActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        } else {
                            handleClickMsg(context, bundle);
                        }
                    } else {
                        // In the background the target screen is always started, with no check of
                        // which activity is on top.
                        if (TextUtils.equals(NEWS, type)) {
                            ProjectBuildingMoreActActivity.startAction(context);
                        } else if (TextUtils.equals(ALLOT_SECONDHAND_HOUSE_TO_AGENCY, type)) {
                            context.startActivity(new Intent(context, HouseSourceMsgActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } else if (TextUtils.equals(ALLOT_CUSTOMER_TO_AGENCY, type)) {
                            context.startActivity(new Intent(context, GuestSourceMsgActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } else {
                            context.startActivity(new Intent(context, UserNoticeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }

                        try {
                            JPushInterface.clearAllNotifications(context);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {    //处理通知栏推送消息（平台相关）
            // Only DEAL notifications are acted on. The JSON is parsed a second time to read
            // hkfChatAccount; if that key is missing the account stays null and no message is
            // sent.
            String bundleExtra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String type = "";
            if (bundleExtra != null) {
                try {
                    type = new JSONObject(bundleExtra).getString("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (DEAL.equals(type)) {
                    String hkfChatAccount = null;
                    try {
                        hkfChatAccount = new JSONObject(bundleExtra).getString("hkfChatAccount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (hkfChatAccount != null) {
                        // Without a stored user no chat message is sent, because the sender's id,
                        // avatar and name come from that user.
                        UserBean user = PreferUtils.getUserBean();
                        if (user != null) {
                            sendMessageText(DEAL, hkfChatAccount, user.id, user.headImg, user.name);
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds a single-chat text message with fixed congratulatory text asking the buyer to rate
     * the agent. It attaches the sender's ID, IMG and NAME plus TYPE as attributes, passes the
     * message to the chat manager, and returns the same message object.
     */
    public static EMMessage sendMessageText(String type, String toChatUsername, String ID, String IMG, String NAME) {
        EMMessage message = EMMessage.createTxtSendMessage("恭喜您购房成功，快来给经纪人做个评价吧！", toChatUsername);
        message.setChatType(EMMessage.ChatType.Chat);
        message.setAttribute("ID", ID);
        message.setAttribute("IMG", IMG);
        message.setAttribute("NAME", NAME);
        message.setAttribute("TYPE", type);
        EMClient.getInstance().chatManager().sendMessage(message);

        return message;
    }

    /**
     * 处理应用在前台时收到的自定义推送消息
     *
     * @param bundle 消息推送Bundle
     */
    void handlePushMsg(Context context, Bundle bundle) {
        // Acts only when the notice dialog or the notice list is on top. Otherwise the message
        // gets no handling here beyond the unread-count broadcast already sent.
        String topActivityName = AndroidUtil.getTopActivityName(context);
        if (topActivityName.equals("com.welronia.guestmgr.module.user.PushNoticeDialog")) {
            JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));//清除通知
            // Concatenating with "" turns a missing message extra into the text "null" rather than
            // a null payload.
            EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.REFRESH_NOTICE_DIALOG_ONLY, "" + bundle.getString(JPushInterface.EXTRA_MESSAGE)));//更新消息对话框
        } else if (topActivityName.equals("com.welronia.guestmgr.module.user.UserNoticeActivity")) {
            EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.REFRESH_NOTICE_ONLY, true));   //请求刷新页面
        }
    }

    /**
     * 对点击推送信息的处理 消息推送打开处理.
     *
     * @param bundle 消息推送Bundle
     */
    void handleClickMsg(Context context, Bundle bundle) {
        // Unlike handlePushMsg, this uses the notification's alert text (EXTRA_ALERT) and falls
        // back to opening the notice list when neither notice screen is on top.
        String topActivityName = AndroidUtil.getTopActivityName(context);
        if (topActivityName.equals("com.welronia.guestmgr.module.user.PushNoticeDialog")) {   //对话框推送界面
            EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.REFRESH_NOTICE_DIALOG_ONLY, "" + bundle.getString(JPushInterface.EXTRA_ALERT)));   //请求刷新Dialog
            JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));//清除通知
        } else if (topActivityName.equals("com.welronia.guestmgr.module.user.UserNoticeActivity")) {  //已在我的消息中
            EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.REFRESH_NOTICE_ONLY, true));   //请求刷新页面
            // Once the user is in the notice list, every pending notification is cleared, not only
            // the tapped one.
            JPushInterface.clearAllNotifications(context);
        } else {
            context.startActivity(new Intent(context, UserNoticeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            JPushInterface.clearAllNotifications(context);
        }
    }
}
