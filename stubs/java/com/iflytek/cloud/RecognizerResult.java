package com.iflytek.cloud;

/** Stand-in for iFlytek's speech SDK: one part of a dictation result, as its JSON text. */
public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
