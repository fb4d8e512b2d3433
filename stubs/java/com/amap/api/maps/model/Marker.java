package com.amap.api.maps.model;

import android.view.View;

/**
 * Stand-in for AMap's map SDK: a marker on the map with its position, icon and attached object.
 * getPosition() and getIconView() are for tests, to tell markers apart and read their icons.
 */
public class Marker {
	private final LatLng position;
	private BitmapDescriptor icon;
	private Object object;

	public Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public View getIconView() {
		return icon.view;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	/** Only the drawing order changes, and nothing is drawn. */
	public void setToTop() {
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
