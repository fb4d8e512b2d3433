package com.alipay.android.msp;

/**
 * Stand-in for Alipay's result helper: parses the SDK's result text
 * (resultStatus={code};memo={...};result={...}) and tells its status: 9000 "支付成功", 6001
 * "用户取消", any other "支付失败".
 */
public class Result {
	private final String rawResult;
	private String resultStatus;

	public Result(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		int start = rawResult.indexOf("resultStatus={") + "resultStatus={".length();
		String code = rawResult.substring(start, rawResult.indexOf('}', start));
		if ("9000".equals(code)) {
			resultStatus = "支付成功";
		} else if ("6001".equals(code)) {
			resultStatus = "用户取消";
		} else {
			resultStatus = "支付失败";
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
