/*
 * Handles a reminder-click broadcast by opening the reminder list. It copies the incoming ID extra
 * (0 when absent) either straight into the list screen or, through the package launch intent, into
 * the app's start screen with a marker naming the list as the target.
 */
package com.welronia.guestmgr.module.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welronia.guestmgr.utils.AndroidUtil;

public class RemindClickActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent bundle) {
        // 应用在运行时直接打开提醒列表，否则启动应用并带上跳转目标
        if (AndroidUtil.AppRunning(context)) {
            Intent intent2 = new Intent(context, RemindListActivity.class);
            // NEW_TASK is needed because a receiver's context has no activity task to start into.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.putExtra("ID", bundle.getIntExtra("ID", 0));
            context.startActivity(intent2);
        } else {
            Intent intent2 = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            intent2.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.putExtra("extra_main_to", "RemindListActivity");
            intent2.putExtra("ID", bundle.getIntExtra("ID", 0));
            context.startActivity(intent2);
        }
    }
}
