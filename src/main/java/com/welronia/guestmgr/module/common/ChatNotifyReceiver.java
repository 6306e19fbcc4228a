/*
 * Receives the app's chat broadcasts and passes them to registered chat callbacks, posts a
 * notification for new messages and routes a tap on that notification. For a received list it
 * stores the list in mMessages and calls every callback's onMessageReceived. It then skips the
 * notification if a chat screen is on top in the foreground; otherwise the notification provider
 * reads mMessages for the id, text and tap intent. A tap either asks the open chat room to refresh
 * its list, brings MainActivity forward with a JUMP_TO_MSG event, or launches the app if it isn't
 * running.
 */
package com.welronia.guestmgr.module.common;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.module.fragment.msg.HXChatCallBack;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.toast.EMUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatNotifyReceiver extends BroadcastReceiver{
    /**
     * Static, so callbacks registered once are shared by every receiver instance. Adding and
     * removing synchronize on the class.
     */
    private static List<HXChatCallBack.IHXChatCallBack> mCallBacks = new ArrayList<>();
    /**
     * Set by the received-message branch before the notification is sent. The provider below reads
     * it, so it must be set first.
     */
    private List<EMMessage> mMessages;

    public static final synchronized void bindCallBack(HXChatCallBack.IHXChatCallBack callBack){
        // Registering the same callback twice keeps a single entry, so it is called once per
        // broadcast.
        if (!mCallBacks.contains(callBack))
            mCallBacks.add(callBack);
    }

    public static final synchronized void removeCallBack(HXChatCallBack.IHXChatCallBack callBack){
        if (mCallBacks.contains(callBack))
            mCallBacks.remove(callBack);
    }

    public static final synchronized void removeAllCallBack(HXChatCallBack.IHXChatCallBack callBack){
        mCallBacks.clear();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if(intent.getAction().equals("com.welronia.guestmgr.app.broadcast_onmessagereceived")) {

                mMessages = intent.getParcelableArrayListExtra("EXTRA");
                if (mMessages != null) {
                    call(mMessages);

                    // No notification is shown while the app runs in the foreground with either
                    // chat activity on top. The callbacks have already been called by then.
                    if (AndroidUtil.AppRunning(context)) {
                        if (AndroidUtil.isRunningForeground(context) && (
                                AndroidUtil.getTopActivityName(context).equals("com.welronia.guestmgr.module.user.UserChatActivity") || AndroidUtil.getTopActivityName(context).equals("com.welronia.guestmgr.module.fragment.msg.UserChatRoomActivityNew")
                                )) {
                            return;
                        }
                    }

                    SimpleNotifier.instance().send(mInfoProvider);
                }
            }else if(intent.getAction().equals("com.welronia.guestmgr.app.BROADCAST_ON_CHATNOTIFY_CLICK")){
                //通知栏点击事件
                if(AndroidUtil.AppRunning(context)){
                    // If the chat room is on top, only a list-refresh broadcast is sent and
                    // nothing is opened.
                    if(AndroidUtil.isRunningForeground(context) && AndroidUtil.getTopActivityName(context).equals("com.welronia.guestmgr.module.fragment.msg.UserChatRoomActivityNew")) {
                        Intent updateIntent = new Intent("com.welronia.guestmgr.app.BROADCAST_UPDATE_CHAT_LIST");
                        updateIntent.setPackage(context.getPackageName());
                        context.sendBroadcast(updateIntent);
                    }else {
                        String msgFromType = intent.getStringExtra("MSG_FROM_TYPE");

                        Intent intent1 = new Intent(context, MainActivity.class);
                        // 回到已打开的主界面（它收到 JUMP_TO_MSG 后切到消息页），不另开一个
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent1.putExtra("MSG_FROM_TYPE", msgFromType);
                        // The event is posted before MainActivity is started, so only subscribers
                        // already registered receive it.
                        EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.JUMP_TO_MSG, 0));
                        context.startActivity(intent1);
                    }

                }else{
                    // When the app isn't running, the launch intent carries the jump in an extra
                    // instead of an EventBus event.
                    Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent1.putExtra("jump_from_Activity", "jump_to_MsgFragment");
                    context.startActivity(intent1);
                }

            }else if(intent.getAction().equals("com.welronia.guestmgr.app.broadcast_onmessagechanged")){
                // The changed action carries one message, which is forwarded with a null change
                // object.
                EMMessage messages = intent.getParcelableExtra("EXTRA");
                call(messages);
            }
        }
    }
    private void call(List<EMMessage> messages){
        // Iterates the shared static list; an empty list does nothing.
        if (mCallBacks != null && mCallBacks.size() >= 1) {
            for (HXChatCallBack.IHXChatCallBack chatCallBack : mCallBacks) {
                chatCallBack.onMessageReceived(messages);
            }
        }
    }

    private void call(EMMessage messages){
        if (mCallBacks != null && mCallBacks.size() >= 1) {
            for (HXChatCallBack.IHXChatCallBack back : mCallBacks) {
                back.onMessageChanged(messages, null);
            }
        }
    }


    // 通知
    private SimpleNotifier.SimpleNotificationInfoProvider mInfoProvider = new SimpleNotifier.SimpleNotificationInfoProvider() {
        @Override
        public int id(int type) {
            // With one message, the id is the first four characters of its message id parsed as an
            // int. With more messages it stays -1.
            int id = -1;
            // 单条消息时取消息id前4位作为通知id
            if(mMessages.size() == 1){
                id = Integer.parseInt(mMessages.get(0).getMsgId().substring(0, 4));
            }

            return id;
        }

        @Override
        public String ticker(int type) {
            return "新消息:聊天";
        }

        @Override
        public String contentText(int type) {
            // For one received message the text starts with its NAME attribute and "：", or 游客 when
            // the attribute is missing. It then adds [图片], the text body or [其它] depending on the
            // type. More messages give a count, so 3 messages give "收到3条消息".
            String content;
            if(mMessages.size() == 1){
                StringBuilder sb = new StringBuilder();
                EMMessage message = mMessages.get(0);
                if(message.direct() == EMMessage.Direct.RECEIVE) {
                    sb.append(message.getStringAttribute("NAME", "游客")).append("：");
                }
                if(message.getType() == EMMessage.Type.IMAGE){
                    sb.append("[图片]");
                }else if(message.getType() == EMMessage.Type.TXT){
                    if (message.getBody() != null)
                        sb.append(((EMTextMessageBody)message.getBody()).getMessage());
                }else{
                    sb.append("[其它]");
                }
                content = sb.toString();
            }else{
                content = "收到" + mMessages.size() + "条消息";
            }
            return content;
        }

        @Override
        public PendingIntent intent(int type, int id) {
            // The tap comes back to this receiver as a broadcast carrying the first message's
            // source type. FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent
            // with the same request code.
            Intent intent = new Intent("com.welronia.guestmgr.app.BROADCAST_ON_CHATNOTIFY_CLICK");
            intent.setPackage(AppContext.getInstance().getPackageName());
            intent.putExtra("MSG_FROM_TYPE", EMUtil.getMsgFromType(mMessages.get(0)));
            PendingIntent mClick = PendingIntent.getBroadcast(AppContext.getInstance(), id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            return mClick;
        }

    };


}
