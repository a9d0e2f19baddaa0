/*
 * Keeps the authorization mode in one int field: dispatchIntentData loads it from the starting
 * intent, setAuthMode replaces it and getAuthMode reads it back.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Intent;

import com.mm.android.base.mvp.contract.ChangeAuthModeContract;

/**
 * Holds the mode the caller hands in under "authModeValue" and the user's changes to it.
 */
public class ChangeAuthModePresenter<V extends ChangeAuthModeContract.View> implements ChangeAuthModeContract.Presenter {
	private int authMode;

	public ChangeAuthModePresenter(V view) {
	}

	@Override
	public int getAuthMode() {
		return authMode;
	}

	@Override
	public void setAuthMode(int mode) {
		authMode = mode;
	}

	@Override
	public void dispatchIntentData(Intent intent) {
		// A missing extra gives 0.
		authMode = intent.getIntExtra("authModeValue", 0);
	}
}
