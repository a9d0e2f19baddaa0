/*
 * Reads the names of a device's type 0 channels from the channels table, ordered by channel
 * number, opening and closing a DBHelper for each call.
 */
package com.mm.android.mobilecommon.mm.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a device's channels from the store.
 */
public class ChannelManager {
	private static final ChannelManager INSTANCE = new ChannelManager();

	public static ChannelManager instance() {
		return INSTANCE;
	}

	/**
	 * The names of the device's normal (type 0) channels in channel order.
	 */
	public List<String> getNormalChannelNamesByDid(int did) {
		List<String> names = new ArrayList<String>();
		DBHelper helper = new DBHelper();
		// No matching rows give an empty list; the cursor and helper are closed even when the
		// query throws.
		try (Cursor c = helper.getReadableDatabase().rawQuery(
				"SELECT name FROM channels WHERE did = ? AND type = 0 ORDER BY num", new String[] { String.valueOf(did) })) {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		} finally {
			helper.close();
		}
		return names;
	}
}
