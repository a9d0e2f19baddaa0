/*
 * Opens the app's karel.db at version 1 through the application context, so it can be built
 * without a Context argument; onCreate makes the three tables on first open.
 */
package com.mm.android.mobilecommon.mm.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mm.karel.KarelApplication;

/**
 * The app's database: the devices on the phone, their channels and the cloud account's devices.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper() {
		super(KarelApplication.getContext(), "karel.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE devices (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, ip TEXT, port INTEGER,"
				+ " username TEXT, password TEXT)");
		// type defaults to 0, the value ChannelManager reads as a normal channel.
		db.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER, num INTEGER, name TEXT,"
				+ " type INTEGER DEFAULT 0)");
		// The key is serial number plus account, so one device can have a row under each of
		// several accounts.
		db.execSQL("CREATE TABLE cloud_devices (sn TEXT, account TEXT, device_id INTEGER, name TEXT, username TEXT,"
				+ " password TEXT, platform INTEGER, PRIMARY KEY (sn, account))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
