package com.amap.api.location;

/** Stand-in for AMap's location SDK: the error of a location report; code 0 is no error. */
public class AMapException {
	private final int errorCode;

	AMapException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
