/*
 * Account details with getters only; every field, including the ones named for expiry and audit
 * state, is a String rather than a boolean or date.
 */
package com.norronix.app.model;

public class AccountInfo {
	private String phone;
	private String isExpire;
	private String endDate;
	private String audited;
	private String enterpriseName;

	public String getPhone() {
		return phone;
	}

	public String getIsExpire() {
		return isExpire;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getAudited() {
		return audited;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}
}
