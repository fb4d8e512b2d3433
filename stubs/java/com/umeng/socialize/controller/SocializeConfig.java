package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Umeng's share SDK: a service's settings, the share panel's platforms in order and the
 * SSO handlers. No platform sign-in is ever pending here, so getSsoHandler answers null.
 */
public class SocializeConfig {
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
	private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

	SocializeConfig() {
	}

	public void setPlatformOrder(SHARE_MEDIA... order) {
		platforms.removeAll(Arrays.asList(order));
		platforms.addAll(0, Arrays.asList(order));
	}

	public void removePlatform(SHARE_MEDIA... removed) {
		platforms.removeAll(Arrays.asList(removed));
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.add(handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	SHARE_MEDIA firstPlatform() {
		return platforms.get(0);
	}
}
