/*
 * Pairs the auth mode screen's view with a presenter that holds the mode as an int.
 */
package com.mm.android.base.mvp.contract;

import android.content.Intent;

/**
 * The authorization mode page: 0 is safe mode, 1 compatible mode.
 */
public interface ChangeAuthModeContract {
	interface View {
	}

	interface Presenter {
		int getAuthMode();

		void setAuthMode(int mode);

		void dispatchIntentData(Intent intent);
	}
}
