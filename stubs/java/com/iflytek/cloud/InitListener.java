package com.iflytek.cloud;

/** Stand-in for iFlytek's speech SDK (not served): gets the engine's init code (0 = ready). */
public interface InitListener {
	void onInit(int code);
}
