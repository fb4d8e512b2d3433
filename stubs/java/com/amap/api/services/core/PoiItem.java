package com.amap.api.services.core;

/** Stand-in for AMap's search SDK: one point of interest found by a search. */
public class PoiItem {
	private final LatLonPoint latLonPoint;
	private final String title;
	private final String typeDes;

	public PoiItem(Place place) {
		latLonPoint = new LatLonPoint(place.latitude, place.longitude);
		title = place.name;
		typeDes = place.type;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getTypeDes() {
		return typeDes;
	}
}
