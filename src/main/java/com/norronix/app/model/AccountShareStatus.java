/*
 * Holds three string flags from an account share-status reply. Because they are strings, not
 * booleans, callers compare them as text.
 */
package com.norronix.app.model;

public class AccountShareStatus {
	private String gps; //是否需要上传位置信息
	private String isJoin; //是否加入
	private String isExpire; //是否最近一次加入活动 1表示最近，0表示超过最近
	
	
	public String getGps() {
		return gps;
	}
	public void setGps(String gps) {
		this.gps = gps;
	}
	public String getIsJoin() {
		return isJoin;
	}
	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}
	public String getIsExpire() {
		return isExpire;
	}
	public void setIsExpire(String isExpire) {
		this.isExpire = isExpire;
	}
}
