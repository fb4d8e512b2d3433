/*
 * Collects search filters as strings for a query. Each getR* method turns its field's sentinel
 * value into an empty string, while the plain getters return the stored value unchanged.
 */
package com.norronix.app.model;

public class SearchParams {
	/**
	 * The empty defaults keep the getR* methods from calling equals on null. Passing null to a
	 * setter makes the matching getR* throw.
	 */
	private String gps = "";
	private String keyword = "";
	private String salaryCode = "";
	private String benefitCode = "";
	private String identityCode = "";
	
	public String getGps() {
		return gps;
	}
	public void setGps(String gps) {
		this.gps = gps;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getSalaryCode() {
		return salaryCode;
	}
	public void setSalaryCode(String salaryCode) {
		this.salaryCode = salaryCode;
	}
	public String getBenefitCode() {
		return benefitCode;
	}
	
	/**
	 * Only "-2" becomes "". For example, "-2" gives "" and "5" gives "5". getRIdentityCode and
	 * getRSalaryCode do the same with "-3" and "-1".
	 */
	public String getRBenefitCode(){
		return benefitCode.equals("-2") ? "" : this.benefitCode;
	}
	
	public String getRIdentityCode(){
		return identityCode.equals("-3") ? "" : this.identityCode;
	}
	
	public String getRSalaryCode(){
		return salaryCode.equals("-1") ? "" : this.salaryCode;
	}
	
	public void setBenefitCode(String benefitCode) {
		this.benefitCode = benefitCode;
	}
	public String getIdentityCode() {
		return identityCode;
	}
	public void setIdentityCode(String identityCode) {
		this.identityCode = identityCode;
	}
}
