/*
 * Immutable pair of a login result code and the recorder it came from; recorder is null when none
 * was found at the address.
 */
package com.mm.android.mobilecommon.login;

import com.company.NetSDK.Recorder;

/**
 * The outcome of logging a device in: 0 and the recorder reached, or the recorder's error code.
 */
public class LoginHandle {
	public final int errorCode;
	public final Recorder recorder;

	public LoginHandle(int errorCode, Recorder recorder) {
		this.errorCode = errorCode;
		this.recorder = recorder;
	}
}
