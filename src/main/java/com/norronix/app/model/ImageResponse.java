/*
 * An int id and a url string, both with setters, so callers can fill one themselves.
 */
package com.norronix.app.model;

public class ImageResponse {
	private int id;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
