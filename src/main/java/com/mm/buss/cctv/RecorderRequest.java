/*
 * Runs recorder config reads and writes for the config managers. Each call logs in through
 * LoginModule on one shared worker thread, talks to the recorder there, then posts the outcome to
 * the main thread. The executor has a single thread, so requests from every manager run one at a
 * time, in the order they were sent.
 */
package com.mm.buss.cctv;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.Recorder;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared by the config modules: logs the device in, asks its recorder off the main thread and
 * answers on the main thread, with 0 on success.
 */
public class RecorderRequest {
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

	public interface GetCallback<T> {
		void onResult(int result, LoginHandle handle, T config);
	}

	public interface SetCallback {
		void onResult(int result);
	}

	public static <T extends Serializable> void get(final Device device, final Class<T> kind, final int channel,
	                                                final GetCallback<T> callback) {
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				final LoginHandle handle = LoginModule.instance().getLoginHandle(device);
				// The recorder is asked only when login succeeded; the handle goes to the callback
				// either way.
				final T config = handle.errorCode == 0 ? handle.recorder.getConfig(kind, channel) : null;
				// A login error wins. If login gave 0 but getConfig returned null, the result is
				// Recorder.ERROR_FAILED. The result is 0 only when a config was read after a good
				// login.
				final int result = handle.errorCode != 0 ? handle.errorCode : config == null ? Recorder.ERROR_FAILED : 0;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result, handle, config);
					}
				});
			}
		});
	}

	public static void set(final Device device, final int channel, final Serializable config, final SetCallback callback) {
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				LoginHandle handle = LoginModule.instance().getLoginHandle(device);
				// When login gave no error, whatever setConfig returns goes to the callback
				// unchanged.
				final int result = handle.errorCode != 0 ? handle.errorCode : handle.recorder.setConfig(channel, config);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		});
	}
}
