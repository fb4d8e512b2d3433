/*
 * Title, content, image url and redirect url of something to share; imgUrl alone has no setter, so
 * code building one by hand can set the other three but not the image.
 */
package com.norronix.app.model;

public class ShareContent {
	private String title;
	private String content;
	private String imgUrl;
	private String redirectUrl;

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

	public String getImgUrl() {
		return imgUrl;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
}
