package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for Umeng's share SDK: the content shared to SINA, made with its image URL. */
public class SinaShareContent extends BaseShareContent {
	public SinaShareContent(String imageUrl) {
		super(SHARE_MEDIA.SINA);
		setShareImage(new UMImage(null, imageUrl));
	}
}
