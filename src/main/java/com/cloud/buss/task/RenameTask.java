/*
 * Shared background step of the rename tasks: it sends the serial number and new name to
 * CloudServer, and each subclass reports the returned code from onPostExecute.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;

/**
 * Renames a device on the cloud; the subclass hands the result to its listener.
 */
abstract class RenameTask extends AsyncTask<String, Integer, Integer> {
	private final String sn;
	protected final String name;

	RenameTask(String sn, String name) {
		this.sn = sn;
		this.name = name;
	}

	@Override
	protected Integer doInBackground(String... params) {
		return CloudServer.renameDevice(sn, name);
	}
}
