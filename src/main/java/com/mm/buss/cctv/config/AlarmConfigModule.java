/*
 * Single shared module that reads and writes local alarm input configs through RecorderRequest for
 * one listener. The listener is looked up only when an answer reaches the main thread, so it must
 * be set first. Replacing it sends pending answers to the new one.
 */
package com.mm.buss.cctv.config;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.buss.cctv.RecorderRequest;

/**
 * Reads and saves a recorder's local alarm input configs.
 */
public class AlarmConfigModule {
	public interface AlarmConfigListener {
		void onGetAlarmInConfig(int result, LoginHandle loginHandle, Integer alarmIn, Integer alarmOut, CFG_ALARMIN_INFO info);

		void onSetAlarmInConfig(int result);
	}

	private static final AlarmConfigModule INSTANCE = new AlarmConfigModule();
	private AlarmConfigListener listener;

	public static AlarmConfigModule instance() {
		return INSTANCE;
	}

	public void setAlarmConfigListener(AlarmConfigListener listener) {
		this.listener = listener;
	}

	public void getAlarmInConfig(Device device, final int channel) {
		RecorderRequest.get(device, CFG_ALARMIN_INFO.class, channel, new RecorderRequest.GetCallback<CFG_ALARMIN_INFO>() {
			@Override
			public void onResult(int result, LoginHandle handle, CFG_ALARMIN_INFO config) {
				// The requested channel goes in the third argument and the fourth is always null;
				// a failed read gives a non-zero result and a null config.
				listener.onGetAlarmInConfig(result, handle, channel, null, config);
			}
		});
	}

	public void setAlarmInConfig(Device device, int channel, CFG_ALARMIN_INFO info) {
		RecorderRequest.set(device, channel, info, new RecorderRequest.SetCallback() {
			@Override
			public void onResult(int result) {
				listener.onSetAlarmInConfig(result);
			}
		});
	}
}
