package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for Umeng's share SDK: the QQ sign-in handler; the app id and key are not used here. */
public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
