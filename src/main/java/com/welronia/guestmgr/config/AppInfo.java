/*
 * Static helpers that query the Android package and activity managers for facts about the running
 * app: its process name, label, version code and name, and package name, and whether some other
 * package is installed. Each method takes a Context and keeps no state between calls.
 */
package com.welronia.guestmgr.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

public class AppInfo {
    /**
     * Walks the running processes and returns the name of the one whose pid equals this process's
     * pid; for the app's default process that name equals the package name. Returns null when no
     * entry matches.
     */
    public static String getAppName(Context context) {
        String packageName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = list.iterator();
        PackageManager pm = context.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {
                if (info.pid == android.os.Process.myPid()) {
                    packageName = info.processName;
                    break;
                }
            } catch (Exception e) {
                continue;
            }
        }
        return packageName;
    }

    public static String getApplicationName(Context pContext) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = pContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(pContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    public static int getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packInfo = null;
        // Stays 0 when the package lookup fails, so callers cannot tell a failure from a real
        // version code of 0.
        int version=0;
        try {
            packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version=packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    public static String getAppVersionName(Context context) {
        String version="";
        PackageManager pm = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Appending an empty string turns a null versionName into the text "null"; on lookup
            // failure the method returns the empty string set above.
            version=packInfo.versionName+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
    public static boolean checkApkExist(Context context, String packageName){
        // Null or empty names return false without asking the package manager; otherwise a
        // NameNotFoundException is the signal that the package is absent.
        if(packageName==null||"".equals(packageName)){
            return false;
        }else{
            try{
                context.getPackageManager().getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            }catch(PackageManager.NameNotFoundException e){
                return false;
            }
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }


}
