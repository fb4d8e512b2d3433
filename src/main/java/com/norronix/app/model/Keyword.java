/*
 * Holds one name string, readable through its getter only.
 */
package com.norronix.app.model;

public class Keyword {
	private String name;

	public String getName() {
		return name;
	}
}
