/*
 * Holds one process-wide copy of the last known position and its address parts, reachable through
 * the static getInstance by code that has no Context. Nothing here locates the device: callers
 * write the values through the setters and other screens read them, as MainActivity does when it
 * fills the recruit form's extras.
 */
package com.norronix.app;

import android.app.Application;

/**
 * Keeps the last located position and its address for every screen.
 */
public class MyApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the platform has created the application
	 * object.
	 */
	private static MyApplication instance;

	private double latitude;
	private double longitude;
	private String cityCode;
	private String city;
	private String district;
	private String province;
	private String address;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setMyLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
