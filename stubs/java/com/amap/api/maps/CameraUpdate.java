package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** Stand-in for AMap's map SDK: a camera change; a null target keeps the current centre. */
public class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
