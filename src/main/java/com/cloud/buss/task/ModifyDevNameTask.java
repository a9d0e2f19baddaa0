/*
 * Renames a device on the cloud through the shared rename step and, back on the main thread, hands
 * the listener the result code with the name it asked for.
 */
package com.cloud.buss.task;

/**
 * Renames a device on the cloud.
 */
public class ModifyDevNameTask extends RenameTask {
	public interface ModifyDevNameListener {
		void onModifyDevNameResult(int result, String newName);
	}

	private final ModifyDevNameListener listener;

	public ModifyDevNameTask(String sn, String name, ModifyDevNameListener listener) {
		super(sn, name);
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		listener.onModifyDevNameResult(result, name);
	}
}
