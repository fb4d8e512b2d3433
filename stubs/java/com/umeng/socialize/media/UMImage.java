package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for Umeng's share SDK: an image to share, by URL. */
public class UMImage {
	private final String imageUrl;

	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
