/*
 * Single shared manager that reads and writes network alarm input configs through RecorderRequest
 * and reports to one listener. setListener must be called before any answer arrives. The field is
 * read only when the answer is delivered on the main thread, so a listener set later receives
 * answers to requests sent earlier.
 */
package com.mm.buss.cctv.alarm;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.buss.cctv.RecorderRequest;

/**
 * Reads and saves a recorder's network alarm input configs.
 */
public class NetAlarmConfigManager {
	public interface NetAlarmConfigListener {
		void onGetNetAlarmConfig(int result, LoginHandle loginHandle, Integer channelCount, Integer alarmInCount, CFG_NETALARMIN_INFO info);

		void onSetNetAlarmConfig(int result);
	}

	private static final NetAlarmConfigManager INSTANCE = new NetAlarmConfigManager();
	private NetAlarmConfigListener listener;

	public static NetAlarmConfigManager instance() {
		return INSTANCE;
	}

	public void setListener(NetAlarmConfigListener listener) {
		this.listener = listener;
	}

	public void getNetAlarmConfig(Device device, final int channel) {
		RecorderRequest.get(device, CFG_NETALARMIN_INFO.class, channel, new RecorderRequest.GetCallback<CFG_NETALARMIN_INFO>() {
			@Override
			public void onResult(int result, LoginHandle handle, CFG_NETALARMIN_INFO config) {
				// The requested channel fills the third argument and the fourth is always null;
				// result and config come straight from RecorderRequest.
				listener.onGetNetAlarmConfig(result, handle, channel, null, config);
			}
		});
	}

	public void setNetAlarmConfig(Device device, int channel, CFG_NETALARMIN_INFO info) {
		RecorderRequest.set(device, channel, info, new RecorderRequest.SetCallback() {
			@Override
			public void onResult(int result) {
				listener.onSetNetAlarmConfig(result);
			}
		});
	}
}
