/*
 * A short position summary with getters only; salary, weals and distance are Strings, so no
 * arithmetic is done on them here.
 */
package com.norronix.app.model;

public class PositionBrief {
	private int id;
	private String name;
	private String enterpriseName;
	private String salary;
	private String weals;
	private String distance;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public String getSalary() {
		return salary;
	}

	public String getWeals() {
		return weals;
	}

	public String getDistance() {
		return distance;
	}
}
