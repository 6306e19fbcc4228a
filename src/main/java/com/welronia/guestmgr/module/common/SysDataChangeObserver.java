/*
 * Turns every contacts change into a BROADCAST_UPDATE_PHONE_LIST broadcast sent through the
 * application instance. The Handler on the main looper makes onChange run on the main thread.
 * selfChange is not checked, so changes the app makes itself also trigger a refresh.
 */
package com.welronia.guestmgr.module.common;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.utils.LogUtil;

/**
 * 系统通讯录变化监听
 * <p>
 * 通讯录有变化时发 BROADCAST_UPDATE_PHONE_LIST，由 RefreshCacheReceiver 重新缓存手机通讯录
 */
public class SysDataChangeObserver extends ContentObserver {

    public SysDataChangeObserver() {
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LogUtil.d("contacts changed, refresh phone list cache");
        AppContext.getInstance().sendBroadcast(new Intent(AppConstant.BROADCAST_UPDATE_PHONE_LIST));
    }
}
