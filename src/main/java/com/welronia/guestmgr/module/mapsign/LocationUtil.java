/*
 * Static checks for network connectivity and location providers, plus shortcuts that open the
 * matching system settings screens.
 */
package com.welronia.guestmgr.module.mapsign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 定位相关的网络、定位服务检查，以及打开对应的系统设置页
 */
public class LocationUtil {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing system service is treated as no connection.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which also yields
		// false.
		return info != null && info.isConnected();
	}

	/**
	 * 位置服务是否打开（GPS 或网络定位任一可用即为打开）
	 */
	public static boolean isOpenLocService(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		// Only the GPS and network providers are consulted; either one being enabled returns true.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * 打开系统 WIFI 设置
	 */
	public static void gotoWifiServiceSettings(Activity activity) {
		// Started as a plain activity; no result is expected back.
		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	/**
	 * 打开系统位置服务设置
	 */
	public static void gotoLocServiceSettings(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
