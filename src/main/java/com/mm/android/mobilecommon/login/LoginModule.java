/*
 * Caches one logged-in handle per device id in a singleton. getLoginHandle returns the cached
 * handle or logs in, caching only a success; a failure is returned but not kept, so the next call
 * tries again. The disconnect listener set in the constructor drops every handle for the lost
 * recorder, then broadcasts.
 */
package com.mm.android.mobilecommon.login;

import android.content.Intent;

import com.company.NetSDK.Recorder;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.karel.KarelApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Logs devices in to their recorders and keeps the handles; a dropped connection forgets the
 * recorder's handles and sends the "disconnect" broadcast.
 */
public class LoginModule {
	private static final LoginModule INSTANCE = new LoginModule();
	private final Map<Integer, LoginHandle> handles = new HashMap<Integer, LoginHandle>();

	private LoginModule() {
		Recorder.setDisconnectListener(new Recorder.DisconnectListener() {
			@Override
			public void onDisconnect(Recorder recorder) {
				// Locks on the module itself, the same monitor the synchronized methods use, so
				// removal never interleaves with a lookup or logout.
				synchronized (LoginModule.this) {
					for (Iterator<LoginHandle> it = handles.values().iterator(); it.hasNext(); ) {
						if (it.next().recorder == recorder) {
							it.remove();
						}
					}
				}
				// Sent after the lock is released.
				KarelApplication.getContext().sendBroadcast(new Intent("disconnect"));
			}
		});
	}

	public static LoginModule instance() {
		return INSTANCE;
	}

	/**
	 * The device's handle, logging it in first when it has none.
	 */
	public synchronized LoginHandle getLoginHandle(Device device) {
		LoginHandle handle = handles.get(device.getId());
		if (handle == null) {
			Recorder recorder = Recorder.at(device.getIp(), device.getPort());
			// No recorder at the address gives ERROR_FAILED with a null recorder.
			handle = new LoginHandle(recorder == null ? Recorder.ERROR_FAILED
					: recorder.login(device.getUserName(), device.getPassword()), recorder);
			if (handle.errorCode == 0) {
				handles.put(device.getId(), handle);
			}
		}
		return handle;
	}

	/**
	 * Only drops the cached handle, so the next getLoginHandle logs in again.
	 */
	public synchronized void logOut(int deviceId) {
		handles.remove(deviceId);
	}
}
