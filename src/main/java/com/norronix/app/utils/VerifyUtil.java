/*
 * Reads the app's version name and checks whole strings against patterns for Chinese characters
 * and phone numbers.
 */
package com.norronix.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VerifyUtil {

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives an empty string rather than an exception.
			return "";
		}
	}

	/**
	 * 是否全部为汉字
	 */
	public static boolean verifyChinese(String str) {
		return str.matches("[\\u4e00-\\u9fa5]+");
	}

	/**
	 * 是否为手机号码或固定电话（区号可带"-"）
	 */
	public static boolean verifyPhone(String phone) {
		// Either 1 followed by ten digits, or 0, two or three digits, an optional dash and seven
		// or eight digits.
		return phone.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}");
	}
}
