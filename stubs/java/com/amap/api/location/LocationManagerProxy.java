package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Place;

/**
 * Stand-in for AMap's location service. Each requestLocationData reports once, on the main thread,
 * 50 ms later: after the screen's first frame, as a device's fix arrives.
 * System property {@code stub.location} ("lat,lng", default unset) is the device position: it is
 * reported with the address parts of the nearest place of the places file. Unset, the report
 * carries a non-zero error code.
 */
public class LocationManagerProxy {
	private static LocationManagerProxy instance;

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy();
		}
		return instance;
	}

	/**
	 * minTime and minDistance are ignored: one report, unlike AMap, which repeats it.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		String position = System.getProperty("stub.location");
		final AMapLocation location;
		if (position == null || position.trim().isEmpty()) {
			location = new AMapLocation();
		} else {
			String[] latLng = position.split(",");
			double lat = Double.parseDouble(latLng[0].trim());
			double lng = Double.parseDouble(latLng[1].trim());
			location = new AMapLocation(lat, lng, Place.near(lat, lng, -1).get(0));
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(location);
			}
		}, 50);
	}
}
