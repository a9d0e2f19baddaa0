/*
 * Single shared manager that reads and writes IP camera offline alarm configs through
 * RecorderRequest for one listener. The listener field is read only when an answer is delivered on
 * the main thread, so it must be set before then. A listener set later receives answers to earlier
 * requests.
 */
package com.mm.buss.cctv.config;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.buss.cctv.RecorderRequest;

/**
 * Reads and saves a recorder's IP camera offline alarm configs.
 */
public class IpcOutlineConfigManager {
	public interface ConfigListener {
		void onGetConfig(int result, LoginHandle loginHandle, Integer chn, Integer mask, CFG_NET_MONITOR_ABORT_INFO info);

		void onSetConfig(int result);
	}

	private static final IpcOutlineConfigManager INSTANCE = new IpcOutlineConfigManager();
	private ConfigListener listener;

	public static IpcOutlineConfigManager instance() {
		return INSTANCE;
	}

	public void setListener(ConfigListener listener) {
		this.listener = listener;
	}

	public void getConfig(Device device, final int channel) {
		RecorderRequest.get(device, CFG_NET_MONITOR_ABORT_INFO.class, channel, new RecorderRequest.GetCallback<CFG_NET_MONITOR_ABORT_INFO>() {
			@Override
			public void onResult(int result, LoginHandle handle, CFG_NET_MONITOR_ABORT_INFO config) {
				// The requested channel fills the third argument and the fourth is always null; a
				// failed read gives a non-zero result and a null config.
				listener.onGetConfig(result, handle, channel, null, config);
			}
		});
	}

	public void setConfig(Device device, int channel, CFG_NET_MONITOR_ABORT_INFO info) {
		RecorderRequest.set(device, channel, info, new RecorderRequest.SetCallback() {
			@Override
			public void onResult(int result) {
				listener.onSetConfig(result);
			}
		});
	}
}
