package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment SDK. This is billing, so pay() always answers unpaid, in the SDK's
 * result form: the user cancelled (6001). Only a test's own call to setPaidForTest(true) makes it
 * answer paid (9000); nothing in the app or the stand-ins calls it.
 */
public class PayTask {
	private static volatile boolean paidForTest;

	public PayTask(Activity activity) {
	}

	/** Test only: makes pay() answer paid (true) or unpaid (false, the default). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public String pay(String orderInfo) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
