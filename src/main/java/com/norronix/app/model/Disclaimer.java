/*
 * Holds a single url string, exposed through a getter only.
 */
package com.norronix.app.model;

public class Disclaimer {
	private String url;

	public String getUrl() {
		return url;
	}
}
