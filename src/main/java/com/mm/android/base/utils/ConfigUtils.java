/*
 * Reads the supported help ids from a string-array resource, as a fixed-size list backed by that
 * array.
 */
package com.mm.android.base.utils;

import android.content.Context;

import com.mm.karel.R;

import java.util.Arrays;
import java.util.List;

public class ConfigUtils {
	/**
	 * The help ids this build supports.
	 */
	public static List<String> getSupportedHelpIds(Context context) {
		return Arrays.asList(context.getResources().getStringArray(R.array.supported_help_ids));
	}
}
