/*
 * Checks whether the GPS location provider is on, and opens the system location settings where the
 * user can turn it on.
 */
package com.norronix.app.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GpsHelper {

	public static boolean isGpsEnable(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider counts; network location being on still gives false.
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 打开系统的定位设置界面
	 */
	public static void openGpsSettingPage(Context context) {
		context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
