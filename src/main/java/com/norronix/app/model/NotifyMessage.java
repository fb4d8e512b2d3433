/*
 * One notification as NotificationDao stores it, looked up by id together with the signed-in
 * user's key.
 */
package com.norronix.app.model;

public class NotifyMessage {
	private int id;
	private String title;
	private String content;
	private String sendtime;
	/**
	 * MainActivity counts a message as unread when this is 0 or less, and NotificationDao writes
	 * it only when it is above 0.
	 */
	private int readFlag; // 本地保存：1 已阅读

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
}
