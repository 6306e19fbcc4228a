/*
 * Turns a fired alarm into a status-bar notification. onHandleIntent runs on the IntentService
 * worker thread, reads the local id from the intent, loads that reminder from RemindDB and posts
 * its content. It then calls completeWakefulIntent to release the wake lock taken in
 * RemindHandleReceiver. A tap on the notification broadcasts to RemindClickActionReceiver with the
 * reminder's server id.
 */
package com.welronia.guestmgr.module.remind;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.entity.RemindBean;

public class RemindSchedulingService extends IntentService {

    public RemindSchedulingService() {
        super("SchedulingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sendNotification(intent);
        // Runs after posting, whether or not a reminder was found, so the device stays awake until
        // the work is done.
        RemindHandleReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(Intent intent) {
        int mReceivedID = intent.getIntExtra("id", 0);
        RemindDB rb = new RemindDB(this);
        RemindBean remind = rb.getRemind(mReceivedID);
        // A missing row, for example a reminder deleted after its alarm was set, posts nothing.
        if (null != remind) {
            String mTitle = remind.content;
            NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The local id doubles as the notification id, so a second alarm for the same reminder
            // replaces its notification.
            nManager.notify(mReceivedID, buildNotify(mReceivedID, remind.id, mTitle));
        }
    }

    private Notification buildNotify(int id, int serverId, String msg) {
        //创建点击提醒通知的意图。供通知管理器使用
        Intent editIntent = new Intent(this, RemindClickActionReceiver.class);
        // 提醒列表按服务端 id 定位到这条提醒
        editIntent.putExtra("ID", serverId);
        // The request code is the local id, so each reminder keeps its own click intent;
        // FLAG_UPDATE_CURRENT refreshes the ID extra on an existing one.
        PendingIntent mClick = PendingIntent.getBroadcast(this, id, editIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Sound and vibration use system defaults, auto-cancel removes the notification once
        // tapped, and the light blinks 1500 ms on and 1000 ms off.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                R.drawable.icon))
                        .setSmallIcon(R.drawable.ic_alarm_white)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setTicker("客管家:提醒")
                        .setWhen(System.currentTimeMillis())
                        .setContentText(msg)
                        .setContentIntent(mClick)
                        .setAutoCancel(true)//点击后自动消失
                        .setOnlyAlertOnce(true)
                        .setLights(Color.rgb(255, 137, 97), 1500, 1000)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        return mBuilder.build();
    }

    private void show(Context context) {
        View mView = View.inflate(context, R.layout.layout_remind_notify, null);
        int mScreenW = -1;
        int mScreenH = -1;
        int mRes;
        if (Build.VERSION.SDK_INT >= 19) {
            mRes = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mRes = WindowManager.LayoutParams.TYPE_PHONE;
        }
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(mScreenW, mScreenH,
                mRes, 0, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP;
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        windowManager.addView(mView, layoutParams);
    }
}
