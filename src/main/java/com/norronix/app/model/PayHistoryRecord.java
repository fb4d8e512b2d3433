/*
 * One payment entry with getters only; the charge amount and its time are Strings, like status and
 * remarks.
 */
package com.norronix.app.model;

public class PayHistoryRecord {
	private String charge;
	private String chargetime;
	private String status;
	private String remarks;

	public String getCharge() {
		return charge;
	}

	public String getChargetime() {
		return chargetime;
	}

	public String getStatus() {
		return status;
	}

	public String getRemarks() {
		return remarks;
	}
}
