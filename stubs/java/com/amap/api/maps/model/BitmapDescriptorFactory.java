package com.amap.api.maps.model;

import android.view.View;

/** Stand-in for AMap's map SDK: makes marker icons from a view or a drawable resource. */
public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(view, 0);
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null, resourceId);
	}
}
