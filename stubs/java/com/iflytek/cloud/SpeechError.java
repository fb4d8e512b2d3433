package com.iflytek.cloud;

/** Stand-in for iFlytek's speech SDK: a dictation error, its code and description. */
public class SpeechError {
	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	/** The description, followed by the code when withCode. */
	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "(错误码:" + errorCode + ")" : description;
	}
}
