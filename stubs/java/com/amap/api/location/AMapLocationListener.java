package com.amap.api.location;

import android.location.LocationListener;

/** Stand-in for AMap's location SDK: receives the located position. */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
