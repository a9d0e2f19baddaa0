/*
 * Changes a recorder's password on a background thread: doInBackground looks the recorder up by
 * serial number and asks it to change the password, and onPostExecute gives the listener the code
 * with the new password.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.company.NetSDK.Recorder;

/**
 * Changes a recorder's password on the recorder itself, reached by its serial number.
 */
public class ModifyPwdTask extends AsyncTask<String, Integer, Integer> {
	public interface ModifyPwdListener {
		void onModifyPwdResult2(int result, String newPwd);
	}

	private final String sn;
	private final String user;
	private final String oldPwd;
	private final String newPwd;
	private final ModifyPwdListener listener;

	public ModifyPwdTask(String sn, String user, String oldPwd, String newPwd, ModifyPwdListener listener) {
		this.sn = sn;
		this.user = user;
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		Recorder recorder = Recorder.find(sn);
		// With no recorder for the serial number the task reports Recorder.ERROR_FAILED and makes
		// no change attempt.
		return recorder == null ? Recorder.ERROR_FAILED : recorder.changePassword(user, oldPwd, newPwd);
	}

	@Override
	protected void onPostExecute(Integer result) {
		listener.onModifyPwdResult2(result, newPwd);
	}
}
