/*
 * gps, number and address, all Strings with getters only; gps is one string, not separate
 * coordinates.
 */
package com.norronix.app.model;

public class PositionMap {
	private String gps;
	private String number;
	private String address;

	public String getGps() {
		return gps;
	}

	public String getNumber() {
		return number;
	}

	public String getAddress() {
		return address;
	}
}
