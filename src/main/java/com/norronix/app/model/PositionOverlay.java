/*
 * Groups a list of PositionMap entries with the zoom level and search keyword they belong to. The
 * zoom is text, so "15" must be parsed before it is used as a number.
 */
package com.norronix.app.model;

import java.util.List;

public class PositionOverlay {
	private List<PositionMap> data;
	private String zoom; // 15 表示第15级别
	private String keyWord; // 查找的岗位关键词

	public List<PositionMap> getData() {
		return data;
	}

	public void setData(List<PositionMap> data) {
		this.data = data;
	}

	public String getZoom() {
		return zoom;
	}

	public void setZoom(String zoom) {
		this.zoom = zoom;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

}
