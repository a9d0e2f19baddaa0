package com.cloud.server;

import com.company.NetSDK.Recorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud server (not rebuilt): it keeps the name of each device it reaches (the
 * recorders by serial number) and relays password changes to the recorder.
 */
public class CloudServer {
	public static final int SUCCESS = 20000;
	public static final int WRONG_PASSWORD = 40035;
	public static final int NO_DEVICE = 40004;
	public static final int FAILED = 50000;

	private static final Map<String, String> NAMES = new HashMap<String, String>();

	public static synchronized int renameDevice(String sn, String name) {
		if (Recorder.find(sn) == null) {
			return NO_DEVICE;
		}
		NAMES.put(sn, name);
		return SUCCESS;
	}

	public static synchronized String getDeviceName(String sn) {
		return NAMES.get(sn);
	}

	public static int modifyDevicePassword(String sn, String user, String oldPassword, String newPassword) {
		Recorder recorder = Recorder.find(sn);
		if (recorder == null) {
			return NO_DEVICE;
		}
		int result = recorder.changePassword(user, oldPassword, newPassword);
		return result == 0 ? SUCCESS : result == Recorder.ERROR_PASSWORD ? WRONG_PASSWORD : FAILED;
	}
}
