package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for Umeng's share SDK: a platform's sign-in handler. No platform sign-in happens here, so
 * registering and the sign-in callback have nothing to do.
 */
public class UMSsoHandler {
	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
