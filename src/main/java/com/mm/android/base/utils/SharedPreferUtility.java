/*
 * Reads one value, the first-chosen country, from the private "user_config" SharedPreferences
 * file.
 */
package com.mm.android.base.utils;

import android.content.Context;

public class SharedPreferUtility {
	/**
	 * The country code the user chose first, "" when none was chosen.
	 */
	public static String getIsFirstSelectCountry(Context context) {
		return context.getSharedPreferences("user_config", Context.MODE_PRIVATE).getString("first_select_country", "");
	}
}
