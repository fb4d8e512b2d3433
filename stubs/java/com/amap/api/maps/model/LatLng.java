package com.amap.api.maps.model;

/** Stand-in for AMap's map SDK (not served in the form the app calls): a latitude/longitude pair. */
public class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * Values are kept as given, unlike AMap's LatLng, which clamps latitude to ±90 and wraps
	 * longitude into ±180.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
