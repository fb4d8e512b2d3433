/*
 * Holds one job position as a plain bean. Every field except id is a String, including codes,
 * counts and times, so callers compare or parse the text themselves.
 */
package com.norronix.app.model;

import java.io.Serializable;

/**
 * Serializable, so a Position can be placed in a Bundle or an Intent extra, and PositionDetail can
 * serialize the Position it holds.
 */
public class Position implements Serializable {
	private int id; // 职位id
	private String name; // 职位名称
	/**
	 * Status and audited keep their codes as strings, so a check must use equals("0") rather than
	 * an int comparison.
	 */
	private String status; // 状态 0-正常显示，1-不显示
	private String refreshtime; // 刷新时间
	private String address; // 工作地区
	private String salaryid; // 薪资待遇id
	private String pdescription; // 职位描述
	private String enterprisename; // 企业名称
	private String audited; // 审核状态 0-待审核,1-未通过,2-已通过
	private String accountid; // 职位发布企业id
	/**
	 * The view count is kept as text and needs parsing before any arithmetic.
	 */
	private String browse; // 浏览次数
	private String telphone; // 招聘电话
	private String point; // 地理坐标点
	private String publishtime;// 发布时间

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRefreshtime() {
		return refreshtime;
	}

	public void setRefreshtime(String refreshtime) {
		this.refreshtime = refreshtime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSalaryid() {
		return salaryid;
	}

	public void setSalaryid(String salaryid) {
		this.salaryid = salaryid;
	}

	public String getPdescription() {
		return pdescription;
	}

	public void setPdescription(String pdescription) {
		this.pdescription = pdescription;
	}

	public String getEnterprisename() {
		return enterprisename;
	}

	public void setEnterprisename(String enterprisename) {
		this.enterprisename = enterprisename;
	}

	public String getAudited() {
		return audited;
	}

	public void setAudited(String audited) {
		this.audited = audited;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getBrowse() {
		return browse;
	}

	public void setBrowse(String browse) {
		this.browse = browse;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

}
