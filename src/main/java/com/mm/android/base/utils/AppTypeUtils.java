/*
 * Reads the app type from this build's app_type string resource.
 */
package com.mm.android.base.utils;

import android.content.Context;

import com.mm.karel.R;

public class AppTypeUtils {
	public static String getAppType(Context context) {
		return context.getString(R.string.app_type);
	}
}
