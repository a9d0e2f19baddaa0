/*
 * Screen setup helper that locks the given activity to portrait orientation.
 */
package com.mm.android.base.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ActivityHelper {
	/**
	 * Keeps the screen in portrait.
	 */
	public static void initActivity(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
