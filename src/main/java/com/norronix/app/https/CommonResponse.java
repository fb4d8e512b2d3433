package com.norronix.app.https;

/**
 * The server's reply envelope. "data" may be any JSON value; the request stores its raw JSON text
 * with setData, so callers parse it into their own type.
 */
public class CommonResponse {
	private int status;
	private String message;
	/**
	 * An Object, so any JSON value fits. After setData it holds the raw JSON text.
	 */
	private Object data;
	private Page page;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Returns toString of whatever is stored. A null data stays null.
	 */
	public String getData() {
		return data == null ? null : data.toString();
	}

	public void setData(String data) {
		this.data = data;
	}

	public Page getPage() {
		return page;
	}

	/**
	 * Paging figures sent alongside data. getPage is null when the reply has no page.
	 */
	public static class Page {
		private int currentPage;
		private int totalPages;
		private int totalRecords;

		public int getCurrentPage() {
			return currentPage;
		}

		public int getTotalPages() {
			return totalPages;
		}

		public int getTotalRecords() {
			return totalRecords;
		}
	}
}
