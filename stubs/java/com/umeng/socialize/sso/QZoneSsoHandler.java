package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for Umeng's share SDK: the QZone sign-in handler; the app id and key are not used here. */
public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
