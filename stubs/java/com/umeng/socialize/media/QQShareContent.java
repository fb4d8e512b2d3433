package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for Umeng's share SDK: the content shared to QQ. */
public class QQShareContent extends BaseShareContent {
	public QQShareContent() {
		super(SHARE_MEDIA.QQ);
	}
}
