package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;

/**
 * Renames a device on the cloud.
 */
public class ModifyDevNameTask extends AsyncTask<String, Integer, Integer> {
	public interface ModifyDevNameListener {
		void onModifyDevNameResult(int result, String newName);
	}

	private final String sn;
	private final String name;
	private final ModifyDevNameListener listener;

	public ModifyDevNameTask(String sn, String name, ModifyDevNameListener listener) {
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
		listener.onModifyDevNameResult(result, name);
	}
}
