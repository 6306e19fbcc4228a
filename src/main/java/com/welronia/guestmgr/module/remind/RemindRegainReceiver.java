/*
 * Re-arms reminder alarms after the device boots, since AlarmManager alarms do not survive a
 * restart. It reads the reminders from RemindDB and calls setAlarm for each one with status
 * PROCESSED. On API 19 and below it first launches the app's main activity.
 */
package com.welronia.guestmgr.module.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welronia.guestmgr.entity.RemindBean;
import com.welronia.guestmgr.utils.TimeUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Description:关机重启广播接收器<br>
 */
public class RemindRegainReceiver extends BroadcastReceiver {
    private RemindHandleReceiver mHandleReceiver;
    private String mActive;
    private Calendar mCalendar;
    private int mID;
    private String mDatetime;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than boot-completed is ignored.
        if (intent != null && intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            if (android.os.Build.VERSION.SDK_INT <= 19) {//  4.4及以下重启程序
                restartApplication(context);
            }
            RemindDB rb = new RemindDB(context);
            mCalendar = Calendar.getInstance();
            mHandleReceiver = new RemindHandleReceiver();
            List<RemindBean> reminds = rb.getAllReminds();
            for (RemindBean remind : reminds) {
                mID = remind.localId;
                mDatetime = remind.noticeTime;
                mActive = remind.status;
                // FINISHED rows are skipped; past-due PROCESSED rows still reach setAlarm, which
                // cancels rather than schedules them.
                if ("PROCESSED".equals(mActive)) {
                    mCalendar = TimeUtils.millisToCalender(mDatetime);
                    mHandleReceiver.setAlarm(context, mCalendar, mID);//重新设置闹钟
                }
            }
        }
    }

    private void restartApplication(Context context) {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the launch activity by clearing
        // the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
