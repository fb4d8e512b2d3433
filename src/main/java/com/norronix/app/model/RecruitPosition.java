/*
 * An int id and a name, plus an audit status held as a String.
 */
package com.norronix.app.model;

public class RecruitPosition {
	private int id;
	private String name;
	private String auditStatus;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAuditStatus() {
		return auditStatus;
	}
}
