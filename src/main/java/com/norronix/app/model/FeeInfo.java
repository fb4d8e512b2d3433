/*
 * An int id paired with a price kept as a String.
 */
package com.norronix.app.model;

public class FeeInfo {
	private int id;
	private String price;

	public int getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}
}
