/*
 * Loads devices on the phone from the devices table. Both public reads go through one query helper
 * that opens a fresh DBHelper, turns each row into a Device and closes the helper afterwards.
 */
package com.mm.android.mobilecommon.cloud.db;

import android.database.Cursor;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the devices on the phone from the store.
 */
public class DeviceManager {
	private static final DeviceManager INSTANCE = new DeviceManager();

	public static DeviceManager instance() {
		return INSTANCE;
	}

	/**
	 * The device with this id, or null when there is none.
	 */
	public Device getDeviceByID(int id) {
		List<Device> devices = query("WHERE id = ?", String.valueOf(id));
		// When several rows match, only the first is used.
		return devices.isEmpty() ? null : devices.get(0);
	}

	public List<Device> getAllDevices() {
		return query("ORDER BY id");
	}

	private List<Device> query(String where, String... args) {
		List<Device> devices = new ArrayList<Device>();
		DBHelper helper = new DBHelper();
		// try-with-resources closes the cursor, and the finally block closes the helper even when
		// the query throws.
		try (Cursor c = helper.getReadableDatabase().rawQuery(
				"SELECT id, name, ip, port, username, password FROM devices " + where, args)) {
			while (c.moveToNext()) {
				// Column indexes follow the SELECT list: id, name, ip, port, username, password.
				devices.add(new Device(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4),
						c.getString(5)));
			}
		} finally {
			helper.close();
		}
		return devices;
	}
}
