/*
 * One dialled-call entry with getters only, linking a position and its enterprise by id and name
 * to the telephone dialled and when it was dialled. Apart from the int id, every field is a
 * String, including the ones named for statuses.
 */
package com.norronix.app.model;

public class PhoneRecord {
	private int id;
	private String positionname;
	private String enterprisename;
	private String telphone;
	private String positionid;
	private String enterpriseid;
	private String dialtime;
	private String positionStatus;
	private String isOnline;

	public int getId() {
		return id;
	}

	public String getPositionname() {
		return positionname;
	}

	public String getEnterprisename() {
		return enterprisename;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getPositionid() {
		return positionid;
	}

	public String getEnterpriseid() {
		return enterpriseid;
	}

	public String getDialtime() {
		return dialtime;
	}

	public String getPositionStatus() {
		return positionStatus;
	}

	public String getIsOnline() {
		return isOnline;
	}
}
