/*
 * Thin wrappers that pass a tag, message and throwable to Android's info and debug logs.
 */
package com.mm.android.dahua.utility;

import android.util.Log;

public class LogHelper {
	public static void i(String tag, String msg, Throwable t) {
		Log.i(tag, msg, t);
	}

	public static void d(String tag, String msg, Throwable t) {
		Log.d(tag, msg, t);
	}
}
