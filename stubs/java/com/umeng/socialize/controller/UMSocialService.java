package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's share service: keeps its settings and a share content per platform.
 * openShare stands for a user who picks the panel's first platform: on the main thread the listener
 * gets onStart, then onComplete with that platform, 200 and no entity; getLastShare() (for tests)
 * then gives the content that went out (null if none was set for that platform).
 */
public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new HashMap<SHARE_MEDIA, BaseShareContent>();
	private BaseShareContent lastShare;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
	}

	public void openShare(Activity activity, final SocializeListeners.SnsPostListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				SHARE_MEDIA platform = config.firstPlatform();
				listener.onStart();
				lastShare = contents.get(platform);
				listener.onComplete(platform, 200, null);
			}
		});
	}

	public BaseShareContent getLastShare() {
		return lastShare;
	}
}
