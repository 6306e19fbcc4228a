/*
 * Relays chat SDK message events to the rest of the app as broadcasts limited to this app's
 * package. Each event type has its own action, and the messages go in the "EXTRA" entry. New
 * messages first go through EMUtil.setExt one by one, and ChatNotifyReceiver reacts to the
 * received and changed actions.
 */
package com.welronia.guestmgr.module.common;

import android.content.Intent;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.toast.EMUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgListener implements EMMessageListener {
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        LogUtil.e("app收到消息, messages.size:" + messages.size());
        for (EMMessage message : messages){
            // Each message passes through EMUtil.setExt before the broadcast, so receivers get the
            // messages after that call.
            EMUtil.setExt(message);
        }

        Intent intent = new Intent("com.welronia.guestmgr.app.broadcast_onmessagereceived");
        // setPackage keeps the broadcast inside this app's package.
        intent.setPackage(AppContext.getInstance().getPackageName());
        // The list is copied into an ArrayList because this extra requires one; receivers read it
        // back with getParcelableArrayListExtra.
        intent.putParcelableArrayListExtra("EXTRA", new ArrayList<>(messages));
        AppContext.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        LogUtil.e("app收到消息");
        Intent intent = new Intent("com.welronia.guestmgr.app.broadcast_oncmdmessagereceived");
        intent.setPackage(AppContext.getInstance().getPackageName());
        intent.putParcelableArrayListExtra("EXTRA", new ArrayList<>(messages));
        AppContext.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onMessageRead(List<EMMessage> list) {
        LogUtil.e("app收到消息");
        Intent intent = new Intent("com.welronia.guestmgr.app.broadcast_onmessagereadackreceived");
        intent.setPackage(AppContext.getInstance().getPackageName());
        intent.putParcelableArrayListExtra("EXTRA", new ArrayList<>(list));
        AppContext.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {
        LogUtil.e("app收到消息");
        Intent intent = new Intent("com.welronia.guestmgr.app.broadcast_onmessagedeliveryackreceived");
        intent.setPackage(AppContext.getInstance().getPackageName());
        intent.putParcelableArrayListExtra("EXTRA", new ArrayList<>(list));
        AppContext.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {

    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object change) {
        LogUtil.e("app收到消息");
        Intent intent = new Intent("com.welronia.guestmgr.app.broadcast_onmessagechanged");
        intent.setPackage(AppContext.getInstance().getPackageName());
        // A single message is sent here rather than a list, so receivers must read it with
        // getParcelableExtra.
        intent.putExtra("EXTRA", emMessage);
        AppContext.getInstance().sendBroadcast(intent);
    }
}
