/*
 * Runs a device password change off the main thread and reports it back. doInBackground sends the
 * device's serial number and user name, with the old and new password, to CloudServer.
 * onPostExecute then passes the returned code and the new password to the listener, which must be
 * non-null.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

/**
 * Changes a device's password through the cloud, which relays it to the recorder.
 */
public class ModifyDevPwdTask extends AsyncTask<String, Integer, Integer> {
	public interface OnModifyPwdResultListener {
		void onModifyPwdResult(int result, String newPwd);
	}

	private final DeviceEntity device;
	private final String oldPwd;
	private final String newPwd;
	private final OnModifyPwdResultListener listener;

	public ModifyDevPwdTask(DeviceEntity device, String oldPwd, String newPwd, String aesKey,
	                        OnModifyPwdResultListener listener) {
		this.device = device;
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		return CloudServer.modifyDevicePassword(device.getSN(), device.getUserName(), oldPwd, newPwd);
	}

	@Override
	protected void onPostExecute(Integer result) {
		listener.onModifyPwdResult(result, newPwd);
	}
}
