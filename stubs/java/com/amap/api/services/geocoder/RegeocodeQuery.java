package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** Stand-in for AMap's search SDK: a reverse geocoding query (point, radius in metres, coordinate type). */
public class RegeocodeQuery {
	final LatLonPoint point;
	final float radius;

	/**
	 * latLonType is not kept, so a GPS point is read as it stands, while AMap first converts it.
	 */
	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
	}
}
