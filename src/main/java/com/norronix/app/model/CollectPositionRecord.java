/*
 * One saved-position entry with getters only; the ids, the salary id and the collect time are all
 * Strings, so callers compare or show them as text.
 */
package com.norronix.app.model;

public class CollectPositionRecord {
	private String positionid;
	private String positionname;
	private String enterprisename;
	private String salaryid;
	private String collecttime;

	public String getPositionid() {
		return positionid;
	}

	public String getPositionname() {
		return positionname;
	}

	public String getEnterprisename() {
		return enterprisename;
	}

	public String getSalaryid() {
		return salaryid;
	}

	public String getCollecttime() {
		return collecttime;
	}
}
