/*
 * Answers build-wide feature questions by reading boolean and string resources through the
 * application context on each call. Nothing is cached, and the values are those the app was built
 * with.
 */
package com.mm.android.mobilecommon.nosaas.oem;

import android.content.res.Resources;

import com.mm.karel.KarelApplication;
import com.mm.karel.R;

/**
 * What this build offers, from the oem_* settings in res/values.
 */
public class OEMMoudle {
	private static final OEMMoudle INSTANCE = new OEMMoudle();

	public static OEMMoudle instance() {
		return INSTANCE;
	}

	/**
	 * Uses the application context, so no caller has to pass one in.
	 */
	private Resources res() {
		return KarelApplication.getContext().getResources();
	}

	public boolean isCustomVersion() {
		return res().getBoolean(R.bool.oem_custom_version);
	}

	public String getClientId() {
		return res().getString(R.string.oem_client_id);
	}

	public boolean isEnableDoorAlarm() {
		return res().getBoolean(R.bool.oem_enable_door_alarm);
	}

	public boolean isNeedCloudAccount() {
		return res().getBoolean(R.bool.oem_need_cloud_account);
	}

	public boolean isNeedCloudStorage() {
		return res().getBoolean(R.bool.oem_need_cloud_storage);
	}
}
