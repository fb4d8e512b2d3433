package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Stand-in for AMap's search SDK: the address found for a point. With no place near the point the
 * format address and building are empty and the street number is null.
 */
public class RegeocodeAddress {
	private final String formatAddress;
	private final String building;
	private final StreetNumber streetNumber;
	private final List<PoiItem> pois;

	RegeocodeAddress(String formatAddress, String building, StreetNumber streetNumber, List<PoiItem> pois) {
		this.formatAddress = formatAddress;
		this.building = building;
		this.streetNumber = streetNumber;
		this.pois = pois;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getBuilding() {
		return building;
	}

	public StreetNumber getStreetNumber() {
		return streetNumber;
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
