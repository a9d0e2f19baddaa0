package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;

/**
 * Sets the device's name (a platform 2 device) on the cloud.
 */
public class SetDevNameTask extends AsyncTask<String, Integer, Integer> {
	public interface ModifyDevNameListener {
		void onModifyDevNameResult2(int result, String newName);
	}

	private final String sn;
	private final String name;
	private final ModifyDevNameListener listener;

	public SetDevNameTask(String sn, String name, ModifyDevNameListener listener) {
		this.sn = sn;
		this.name = name;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		return CloudServer.renameDevice(sn, name);
	}

	@Override
	protected void onPostExecute(Integer result) {
		listener.onModifyDevNameResult2(result, name);
	}
}
