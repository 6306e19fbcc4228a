/*
 * Schedules, cancels and delivers reminder alarms keyed by a reminder's local id, which serves
 * both as the PendingIntent request code and as the id extra. When an alarm fires, onReceive hands
 * that id to RemindSchedulingService under a wake lock taken by startWakefulService.
 */
package com.welronia.guestmgr.module.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.welronia.guestmgr.entity.RemindBean;
import com.welronia.guestmgr.utils.LogUtil;

import java.util.Calendar;
import java.util.List;

/**
 * Description:接收到定时广播以后通过intent传递过来的信息，然后调用SchedulingService,然后传递intent给他。<br>
 */
public class RemindHandleReceiver extends WakefulBroadcastReceiver {
    private AlarmManager mAlarmManager;
    private PendingIntent mPendingIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, RemindSchedulingService.class);
        service.putExtra("id", intent.getIntExtra("id", 0));
        WakefulBroadcastReceiver.startWakefulService(context, service);
    }


    public void setAlarm(Context context, Calendar calendar, int id) {
        Calendar c;
        c = Calendar.getInstance();
        long currentTime = c.getTimeInMillis(); // 当前时间的毫秒数
        // Target minus now; for example, a reminder 90000 ms ahead gives 90000. Anything under
        // 1000, including past times, cancels instead.
        long diffTime = calendar.getTimeInMillis() - currentTime; // 两个时间的时间差毫秒数
        if (diffTime < 1000) {  // 小于1秒，转为取消提醒，避免闹钟激活无效的提醒
            cancelAlarm(context, id);
        } else {
            mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, RemindHandleReceiver.class);
            intent.putExtra("id", id);
            // FLAG_CANCEL_CURRENT replaces any earlier alarm intent with the same id, so re-arming
            // an edited reminder leaves one alarm.
            mPendingIntent = PendingIntent.getBroadcast(context, id, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            // Elapsed-realtime scheduling fires after diffTime even if the wall clock is changed
            // later.
            mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + diffTime, mPendingIntent);
            ComponentName receiver = new ComponentName(context, RemindRegainReceiver.class);
            PackageManager pm = context.getPackageManager();
            // Enables the boot receiver so alarms can be re-armed after a restart.
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, // 启用开机启动广播的监听
                    PackageManager.DONT_KILL_APP);
        }
    }

    public void cancelAlarm(Context context, int id) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The lookup matches by component and request code; extras are not compared, so the id
        // extra need not be set to find the alarm.
        mPendingIntent = PendingIntent.getBroadcast(context, id, new Intent(context,
                RemindHandleReceiver.class), 0);
        mAlarmManager.cancel(mPendingIntent);
    }

    public void cancelAllAlarms(Context context, List<RemindBean> lists) {
        LogUtil.d("User has changed, cancelAllAlarms-exsited");
        // A null list is skipped; each reminder is cancelled by its local id.
        if (lists != null) {
            for (RemindBean remind : lists) {
                LogUtil.d("cancelAlarm " + remind.id);
                cancelAlarm(context, remind.localId);
            }
        }
    }
}
