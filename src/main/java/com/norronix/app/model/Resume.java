/*
 * One résumé's details: every field except id has a setter, so code editing a résumé can change
 * every shown value but never its id. Age and experience are Strings, so whatever text is set is
 * kept as given, with no range check.
 */
package com.norronix.app.model;

public class Resume {
	/**
	 * Only readable; no method here changes it, so a Resume created with new keeps 0.
	 */
	private int id;
	private String name;
	private String sex;
	private String age;
	private String experience;
	private String jobstatus;
	private String intention;
	private String evaluation;
	private String imageUrl;
	private String recent;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getJobstatus() {
		return jobstatus;
	}

	public void setJobstatus(String jobstatus) {
		this.jobstatus = jobstatus;
	}

	public String getIntention() {
		return intention;
	}

	public void setIntention(String intention) {
		this.intention = intention;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getRecent() {
		return recent;
	}

	public void setRecent(String recent) {
		this.recent = recent;
	}
}
