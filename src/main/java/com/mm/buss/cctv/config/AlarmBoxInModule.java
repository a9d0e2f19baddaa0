/*
 * Single shared module that reads and writes alarm box input configs through RecorderRequest for
 * one listener. The listener is read only when an answer is delivered on the main thread, so it
 * must be set before then. A listener set later also gets answers to earlier requests.
 */
package com.mm.buss.cctv.config;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.buss.cctv.RecorderRequest;

/**
 * Reads and saves a recorder's alarm box input configs.
 */
public class AlarmBoxInModule {
	public interface AlarmBoxInListener {
		void onGetAlarmBoxInConfig(int result, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO info);

		void onSetAlarmBoxInConfig(int result);
	}

	private static final AlarmBoxInModule INSTANCE = new AlarmBoxInModule();
	private AlarmBoxInListener listener;

	public static AlarmBoxInModule instance() {
		return INSTANCE;
	}

	public void setListener(AlarmBoxInListener listener) {
		this.listener = listener;
	}

	public void getAlarmBoxInConfig(Device device, final int channel) {
		RecorderRequest.get(device, CFG_LOCAL_EXT_ALARME_INFO.class, channel, new RecorderRequest.GetCallback<CFG_LOCAL_EXT_ALARME_INFO>() {
			@Override
			public void onResult(int result, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO config) {
				// The requested channel is not passed on; the listener gets only the result, the
				// handle and the config, which is null on failure.
				listener.onGetAlarmBoxInConfig(result, handle, config);
			}
		});
	}

	public void setAlarmBoxInConfig(Device device, int channel, CFG_LOCAL_EXT_ALARME_INFO info) {
		RecorderRequest.set(device, channel, info, new RecorderRequest.SetCallback() {
			@Override
			public void onResult(int result) {
				listener.onSetAlarmBoxInConfig(result);
			}
		});
	}
}
