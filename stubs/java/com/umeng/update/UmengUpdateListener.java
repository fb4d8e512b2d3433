package com.umeng.update;

/** Stand-in for Umeng's update SDK: gets the result of an update check (0 newer version, 1 none). */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
