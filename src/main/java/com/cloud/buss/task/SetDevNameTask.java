/*
 * Same cloud rename as ModifyDevNameTask, reported through a listener whose method name differs,
 * so one object can implement both listeners.
 */
package com.cloud.buss.task;

/**
 * Sets the device's name (a platform 2 device) on the cloud.
 */
public class SetDevNameTask extends RenameTask {
	public interface ModifyDevNameListener {
		void onModifyDevNameResult2(int result, String newName);
	}

	private final ModifyDevNameListener listener;

	public SetDevNameTask(String sn, String name, ModifyDevNameListener listener) {
		super(sn, name);
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		listener.onModifyDevNameResult2(result, name);
	}
}
