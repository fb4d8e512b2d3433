/*
 * Getter-only holder pairing a name with two id-and-url pairs, one prefixed license and one
 * prefixed image, all kept as Strings.
 */
package com.norronix.app.model;

public class LicenceInfo {
	private String name;
	private String licenseId;
	private String licenseUrl;
	private String imageId;
	private String imageUrl;

	public String getName() {
		return name;
	}

	public String getLicenseId() {
		return licenseId;
	}

	public String getLicenseUrl() {
		return licenseUrl;
	}

	public String getImageId() {
		return imageId;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
