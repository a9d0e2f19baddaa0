/*
 * Writes rows straight into the app's SQLite tables and reads one back, each call opening and
 * closing its own DBHelper. addCloudDevice builds on addDevice: the devices row id is stored as
 * the cloud row's device_id and becomes the returned entity's id. await and typeMinute drive the
 * Robolectric main looper and a framework time picker.
 */
package com.mm.karel;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import java.util.function.BooleanSupplier;

/**
 * Puts devices in the app's store for the tests, waits for work done off the main thread and types into
 * time pickers.
 */
public class Store {

	public static int addDevice(String name, String ip, int port, String user, String password, String... channels) {
		DBHelper helper = new DBHelper();
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues device = new ContentValues();
		device.put("name", name);
		device.put("ip", ip);
		device.put("port", port);
		device.put("username", user);
		device.put("password", password);
		// insert returns the new row id as a long, or -1 when it fails; the id is narrowed to int
		// and becomes the channels' did.
		int id = (int) db.insert("devices", null, device);
		// Channels are numbered from 0 in argument order, so "Front", "Back" gives num 0 and 1.
		for (int i = 0; i < channels.length; i++) {
			ContentValues channel = new ContentValues();
			channel.put("did", id);
			channel.put("num", i);
			channel.put("name", channels[i]);
			db.insert("channels", null, channel);
		}
		helper.close();
		return id;
	}

	public static DeviceEntity addCloudDevice(String sn, String name, String user, String password, int platform) {
		// The cloud device gets a devices row with a fixed loopback address and port, and no
		// channels.
		int id = addDevice(name, "127.0.0.1", 37777, user, password);
		ContentValues values = new ContentValues();
		values.put("sn", sn);
		values.put("account", "");
		values.put("device_id", id);
		values.put("name", name);
		values.put("username", user);
		values.put("password", password);
		values.put("platform", platform);
		DBHelper helper = new DBHelper();
		helper.getWritableDatabase().insert("cloud_devices", null, values);
		helper.close();
		return new DeviceEntity(id, sn, name, user, password, platform);
	}

	/** The cloud device's stored name and password. */
	public static String[] cloudDevice(String sn) {
		DBHelper helper = new DBHelper();
		try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT name, password FROM cloud_devices WHERE sn = ?",
				new String[] { sn })) {
			// With no row for sn, the cursor stays before the first row and getString throws.
			c.moveToFirst();
			return new String[] { c.getString(0), c.getString(1) };
		} finally {
			helper.close();
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs the tasks posted to the main looper so that background results are delivered; a
			// condition that already holds returns without idling.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Types the minute into the field of the time picker under the view, as a user does; moving the focus off commits it. */
	public static EditText typeMinute(View picker, String minute) {
		// Both ids are the framework's own, looked up in the android package.
		View number = picker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
		EditText input = (EditText) number.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
		input.requestFocus();
		input.setText(minute);
		return input;
	}
}
