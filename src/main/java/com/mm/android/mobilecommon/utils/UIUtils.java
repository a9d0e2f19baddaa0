/*
 * Debounces taps with one process-wide timestamp that every caller shares, whatever the view.
 */
package com.mm.android.mobilecommon.utils;

import android.os.SystemClock;

public class UIUtils {
	private static long lastClickTime;

	/**
	 * True when the previous call was less than ms ago.
	 */
	public static synchronized boolean isFastDoubleClick(long ms) {
		long now = SystemClock.elapsedRealtime();
		// Zero marks that there was no earlier call. Every call moves the timestamp, fast or not,
		// so with ms 500, calls 300 ms apart all return true after the first.
		boolean fast = lastClickTime != 0 && now - lastClickTime < ms;
		lastClickTime = now;
		return fast;
	}
}
