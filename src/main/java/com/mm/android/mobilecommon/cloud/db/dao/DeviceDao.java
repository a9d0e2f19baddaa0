/*
 * Writes a cloud device's name and password back to the cloud_devices table, scoped to the account
 * given when the DAO was made.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mm.db.DBHelper;

/**
 * The cloud account's devices in the store.
 */
public class DeviceDao {
	/**
	 * Every update matches this account as well as the serial number, so the same device under
	 * another account is left alone.
	 */
	private final String account;

	private DeviceDao(String account) {
		this.account = account;
	}

	public static DeviceDao getInstance(Context context, String account) {
		return new DeviceDao(account);
	}

	/**
	 * Keeps the device's name and password.
	 */
	public void updateDevice(DeviceEntity device) {
		ContentValues values = new ContentValues();
		values.put("name", device.getDeviceName());
		values.put("password", device.getPassWord());
		DBHelper helper = new DBHelper();
		try {
			// When no row matches, nothing changes and no row is added.
			helper.getWritableDatabase().update("cloud_devices", values, "sn = ? AND account = ?",
					new String[] { device.getSN(), account });
		} finally {
			helper.close();
		}
	}
}
