package com.amap.api.maps;

/** Stand-in for AMap's map SDK: the map's control settings (nothing is drawn). */
public class UiSettings {
	boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
