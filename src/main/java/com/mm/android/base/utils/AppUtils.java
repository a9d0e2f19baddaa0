/*
 * Returns the app's display name, taken from its label in the package manager.
 */
package com.mm.android.base.utils;

import android.content.Context;

public class AppUtils {
	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
