package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.Place;

/**
 * Stand-in for AMap's location SDK: a located position with the address parts of the nearest place
 * of the places file; or, made without a position, an error report (code 1).
 */
public class AMapLocation extends Location {
	private final AMapException exception;
	private String cityCode, city, district, province, street, poiName, address;

	AMapLocation() {
		super("lbs");
		exception = new AMapException(1);
	}

	AMapLocation(double latitude, double longitude, Place place) {
		super("lbs");
		exception = new AMapException(0);
		setLatitude(latitude);
		setLongitude(longitude);
		cityCode = place.cityCode;
		city = place.city;
		district = place.district;
		province = place.province;
		street = place.street;
		poiName = place.name;
		address = place.address();
	}

	public AMapException getAMapException() {
		return exception;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getProvince() {
		return province;
	}

	public String getStreet() {
		return street;
	}

	public String getPoiName() {
		return poiName;
	}

	public String getAddress() {
		return address;
	}
}
