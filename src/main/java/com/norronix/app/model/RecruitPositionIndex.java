/*
 * Holds a recruiter's position list together with two status strings. Gson leaves a field null
 * when the reply omits it, since no field here has a default value.
 */
package com.norronix.app.model;

import java.util.List;

public class RecruitPositionIndex{
	private String identificationStatus; 
	private String serviceStatus;
	
	/**
	 * Null rather than empty when the reply has no positions, so check it before iterating.
	 */
	private List<RecruitPosition> positions;
	
	
	public List<RecruitPosition> getPositions() {
		return positions;
	}
	public void setPositions(List<RecruitPosition> positions) {
		this.positions = positions;
	}
	public String getIdentificationStatus() {
		return identificationStatus;
	}
	public void setIdentificationStatus(String identificationStatus) {
		this.identificationStatus = identificationStatus;
	}
	public String getServiceStatus() {
		return serviceStatus;
	}
	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}
	
}
