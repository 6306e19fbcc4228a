/*
 * Groups small static helpers for app and device info, network and running state, phone numbers,
 * dialing and SMS, and dp/px conversion. Some members pass straight through to AppInfo and
 * DeviceInfo. The running and top-activity checks first ask ActivityManager and then fall back to
 * the activity held by TopActivityManager. The two patterns are compiled once and reused by the
 * phone and number checks.
 */
package com.welronia.guestmgr.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.welronia.guestmgr.config.AppInfo;
import com.welronia.guestmgr.config.DeviceInfo;
import com.welronia.guestmgr.manager.TopActivityManager;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 设备、应用运行状态、电话相关工具类
 */
public class AndroidUtil {

    /** 11 位手机号 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Matches one or more digits over the whole string, so an empty string fails. Unlike isPhone,
     * isNumber does not trim its input first.
     */
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");

    //<editor-fold desc="应用与设备信息">
    public static String getApplicationName(Context context) {
        return AppInfo.getApplicationName(context);
    }

    /** versionCode */
    public static int getAppVersion(Context context) {
        return AppInfo.getAppVersion(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    /** Android 版本号 */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 手机型号 */
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getUserAgent() {
        return DeviceInfo.getUserAgent();
    }

    /** 虚拟机内存情况 */
    public static String getMemoryDetail() {
        Runtime runtime = Runtime.getRuntime();
        // Each figure is divided as a long, so fractions are dropped: 1.9 MB shows as 1MB.
        long mb = 1024 * 1024;
        return "最大内存:" + runtime.maxMemory() / mb + "MB"
                + " 已分配内存:" + runtime.totalMemory() / mb + "MB"
                + " 已分配中空闲内存:" + runtime.freeMemory() / mb + "MB";
    }
    //</editor-fold>

    //<editor-fold desc="网络与运行状态">
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no connectivity service, the network counts as unavailable.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 应用是否在运行（有本应用的任务栈，或有未结束的界面）
     */
    public static boolean AppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks through up to 100 tasks for one whose base activity belongs to this package. If
        // none is found, the answer depends on whether the activity from TopActivityManager exists
        // and is not finishing.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())) {
                    return true;
                }
            }
        }
        Activity current = TopActivityManager.getInstance().getCurrentActivity();
        return current != null && !current.isFinishing();
    }

    /**
     * 应用是否在前台
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only this process's own entry decides the result. If it is not listed, the method
            // returns false.
            if (process.pid == android.os.Process.myPid()) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 栈顶界面的完整类名，取不到时为 ""
     */
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first task is checked. If it has no top activity, the class name comes from
        // TopActivityManager, and if neither source has one the result is an empty string.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            if (top != null) {
                return top.getClassName();
            }
        }
        Activity current = TopActivityManager.getInstance().getCurrentActivity();
        return current != null ? current.getClass().getName() : "";
    }
    //</editor-fold>

    //<editor-fold desc="电话">
    public static boolean isPhone(String phone) {
        // The input is trimmed before matching, so " 13812345678 " passes and null fails.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    /**
     * 隐藏手机号中间部分：保留前 3 位和后 4 位，如 138****5678
     */
    public static String encryptionMobileNumber(String phone) {
        // For 13812345678, which has 11 characters, the result keeps "138", adds 11 - 7 = 4 stars
        // and ends with "5678". A number of 7 characters or fewer is returned unchanged, and an
        // 8-character one gets a single star.
        if (phone == null || phone.length() <= 7) {
            return phone;
        }
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        for (int i = 0; i < phone.length() - 7; i++) {
            sb.append('*');
        }
        sb.append(phone.substring(phone.length() - 4));
        return sb.toString();
    }

    /** 打开拨号界面 */
    public static void showDial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 打开发短信界面 */
    public static void showSms(Context context, String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        if (!TextUtils.isEmpty(body)) {
            // The sms_body extra prefills the message text, and it is left out when the body is
            // empty.
            intent.putExtra("sms_body", body);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    //</editor-fold>

    //<editor-fold desc="尺寸">
    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds positive values to the nearest whole pixel. At density 2.75, 10dp
        // gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
    //</editor-fold>
}
