package com.amap.api.services.geocoder;

/** Stand-in for AMap's search SDK: the answer to a reverse geocoding query. */
public class RegeocodeResult {
	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
