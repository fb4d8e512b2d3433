/*
 * Wraps one Position together with extra detail strings for a single position view. It is
 * Serializable, and so is Position, so the whole object can go into an Intent extra.
 */
package com.norronix.app.model;

import java.io.Serializable;

public class PositionDetail implements Serializable {

	private String isCollected;
	/**
	 * The nested bean keeps its own fields; this class adds only the surrounding flags, image
	 * address and benefit text.
	 */
	private Position position;
	private String imgUrl;
	private String weals;
	private String auditStatus;
	
	public String getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getWeals() {
		return weals;
	}

	public void setWeals(String weals) {
		this.weals = weals;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

}
