/*
 * Gets and sets local playback and push settings, one key per setting, in a private preferences
 * file. Each getInstance call makes a new wrapper over the same file, so all instances see the
 * same values.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The local settings, kept in the "dss_config" SharedPreferences.
 */
public class DssConfigPreferencesUtils {
	private final SharedPreferences prefs;

	private DssConfigPreferencesUtils(Context context) {
		prefs = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
	}

	public static DssConfigPreferencesUtils getInstance(Context context) {
		return new DssConfigPreferencesUtils(context);
	}

	public int getPtzConfig() {
		// Defaults hold until a value is first set: ptz_config 5, capture_mode 0, push_time 1,
		// pre_playback_time 2, hard_decoding false, denoise 5.
		return prefs.getInt("ptz_config", 5);
	}

	public void setPtzConfig(int value) {
		// apply updates memory at once and writes to disk in the background, so a read right after
		// sees the new value.
		prefs.edit().putInt("ptz_config", value).apply();
	}

	public int getCaptureMode() {
		return prefs.getInt("capture_mode", 0);
	}

	public void setCaptureMode(int value) {
		prefs.edit().putInt("capture_mode", value).apply();
	}

	public int getPushTime() {
		return prefs.getInt("push_time", 1);
	}

	public void setPushTime(int value) {
		prefs.edit().putInt("push_time", value).apply();
	}

	public int getPrePlaybackTime() {
		return prefs.getInt("pre_playback_time", 2);
	}

	public void setPrePlaybackTime(int value) {
		prefs.edit().putInt("pre_playback_time", value).apply();
	}

	public boolean getHarddecoding() {
		return prefs.getBoolean("hard_decoding", false);
	}

	public void setHarddecoding(boolean value) {
		prefs.edit().putBoolean("hard_decoding", value).apply();
	}

	public int getDenoise() {
		return prefs.getInt("denoise", 5);
	}

	public void setDenoise(int value) {
		prefs.edit().putInt("denoise", value).apply();
	}
}
