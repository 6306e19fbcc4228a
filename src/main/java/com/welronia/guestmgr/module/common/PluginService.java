/*
 * A started, unbindable service: each start command runs the hotfix helper and then the plugin
 * helper on an AsyncTask background thread, then stops itself for that start id.
 */
package com.welronia.guestmgr.module.common;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.welronia.guestmgr.utils.Hotfixhelper;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.PluginHelper;

public class PluginService extends Service {

	public static final String TAG = PluginService.class.getSimpleName();

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.w(TAG + " -onCreate- ");
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		LogUtil.w(TAG + " -onStartCommand- " + startId);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void[] params) {
				Hotfixhelper.start();
				PluginHelper.start();
				// stopSelf(startId) stops the service only if no newer start has arrived, so an
				// earlier task finishing does not cut off a later one.
				stopSelf(startId);
				return null;
			}
		}.execute();

		// Not restarted by the system if it is killed while work is pending.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.w(TAG + " -onDestroy- ");
	}
}
