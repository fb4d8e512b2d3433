package com.amap.api.maps.model;

import android.view.View;

/** Stand-in for AMap's map SDK: a marker icon, kept as the view or drawable it was made from (nothing is drawn). */
public class BitmapDescriptor {
	final View view;
	final int resourceId;

	BitmapDescriptor(View view, int resourceId) {
		this.view = view;
		this.resourceId = resourceId;
	}
}
