/*
 * An eagerly created singleton that holds a weak reference to the last Activity passed to
 * setCurrentActivity. Each call replaces the reference. Passing null, or letting the Activity be
 * collected, makes getCurrentActivity return null.
 */
package com.welronia.guestmgr.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录最近一次 onResume 的界面（弱引用，不阻止界面回收）
 */
public class TopActivityManager {

    private static final TopActivityManager sInstance = new TopActivityManager();

    private WeakReference<Activity> mCurrentActivity;

    private TopActivityManager() {
    }

    public static TopActivityManager getInstance() {
        return sInstance;
    }

    /** 最近 onResume 的界面，已被回收时为 null */
    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }
}
