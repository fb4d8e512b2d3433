package com.umeng.update;

/** Stand-in for Umeng's update SDK (not served): the newer version an update check found. */
public class UpdateResponse {
	public final String version;

	UpdateResponse(String version) {
		this.version = version;
	}
}
