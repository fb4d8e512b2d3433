/*
 * Stores the signed-in account's appCode and secretKey plus two show-once flags in one private
 * preferences file, behind a single shared instance. A user counts as signed in while a non-empty
 * secretKey is stored, and NotificationDao reads that same secretKey to tell each account's rows
 * apart.
 */
package com.norronix.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account and the one-time guide flags, kept in SharedPreferences.
 */
public class UserInfoMng {
	private static final String PREF_NAME = "USER_INFO";
	private static final String APP_CODE = "appCode";
	private static final String SECRET_KEY = "secretKey";
	private static final String PID = "pid";
	private static final String FIRST_INDEX_SHOW = "firstIndexShow";
	private static final String FIRST_MAP_MOVE_GUIDE = "firstMapMoveGuide";

	private static UserInfoMng sUserInfoMng;
	private SharedPreferences mPreferences;

	private UserInfoMng(Context context) {
		// Opens the file through the application context, so the shared instance does not keep the
		// first caller's activity alive.
		mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static UserInfoMng getInstance(Context context) {
		if (sUserInfoMng == null) {
			sUserInfoMng = new UserInfoMng(context);
		}
		return sUserInfoMng;
	}

	/**
	 * 登录：保存账号的appCode和secretKey
	 */
	public void login(String appCode, String secretKey) {
		// commit writes to disk synchronously on the calling thread before it returns.
		mPreferences.edit().putString(APP_CODE, appCode).putString(SECRET_KEY, secretKey).commit();
	}

	public void logout() {
		mPreferences.edit().remove(APP_CODE).remove(SECRET_KEY).commit();
	}

	public boolean isLogin() {
		return getSecretKey().length() > 0;
	}

	public String getAppCode() {
		return mPreferences.getString(APP_CODE, "");
	}

	public String getSecretKey() {
		return mPreferences.getString(SECRET_KEY, "");
	}

	public String getPID() {
		return mPreferences.getString(PID, "");
	}

	public boolean isFirstIndexShow() {
		// Defaults to true, so the guide counts as unseen until setFirstIndexShowState stores
		// false; the map-move flag works the same way.
		return mPreferences.getBoolean(FIRST_INDEX_SHOW, true);
	}

	public void setFirstIndexShowState() {
		mPreferences.edit().putBoolean(FIRST_INDEX_SHOW, false).commit();
	}

	public boolean isFirstMapMoveGuide() {
		return mPreferences.getBoolean(FIRST_MAP_MOVE_GUIDE, true);
	}

	public void setFirstMapMoveGuide() {
		mPreferences.edit().putBoolean(FIRST_MAP_MOVE_GUIDE, false).commit();
	}
}
