/*
 * Single shared manager that reads and writes external alarm input configs through RecorderRequest
 * for one listener. The listener is read only at delivery, on the main thread, so it must be set
 * before answers arrive. Replacing it sends any pending answers to the new one.
 */
package com.mm.buss.cctv.alarminput;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.buss.cctv.RecorderRequest;

/**
 * Reads and saves a recorder's IP camera external alarm input configs.
 */
public class ExAlarmInputConfigManager {
	public interface OnConfigListener {
		void onGetConfig(int result, LoginHandle loginHandle, Integer chn, Integer mask, CFG_EXALARMINPUT_INFO info);

		void onSetConfig(int result);
	}

	private static final ExAlarmInputConfigManager INSTANCE = new ExAlarmInputConfigManager();
	private OnConfigListener listener;

	public static ExAlarmInputConfigManager instance() {
		return INSTANCE;
	}

	public void setListener(OnConfigListener listener) {
		this.listener = listener;
	}

	public void getConfig(Device device, final int channel) {
		RecorderRequest.get(device, CFG_EXALARMINPUT_INFO.class, channel, new RecorderRequest.GetCallback<CFG_EXALARMINPUT_INFO>() {
			@Override
			public void onResult(int result, LoginHandle handle, CFG_EXALARMINPUT_INFO config) {
				// The requested channel goes in the third argument and the fourth is always null;
				// a failed read gives a non-zero result and a null config.
				listener.onGetConfig(result, handle, channel, null, config);
			}
		});
	}

	public void setConfig(Device device, int channel, CFG_EXALARMINPUT_INFO info) {
		RecorderRequest.set(device, channel, info, new RecorderRequest.SetCallback() {
			@Override
			public void onResult(int result) {
				listener.onSetConfig(result);
			}
		});
	}
}
