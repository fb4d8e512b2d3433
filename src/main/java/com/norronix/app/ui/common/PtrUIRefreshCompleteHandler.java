/*
 * Gives empty bodies for the reset, prepare, begin and position-change callbacks of the
 * pull-to-refresh handler interface, so a subclass supplies the refresh-complete callback, which
 * is left unimplemented here.
 */
package com.norronix.app.ui.common;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * A PtrUIHandler for users that only act when a refresh completes.
 */
public abstract class PtrUIRefreshCompleteHandler implements PtrUIHandler {

	@Override
	public void onUIReset(PtrFrameLayout frame) {
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
	}
}
