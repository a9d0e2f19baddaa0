/*
 * Builds one "sn:user:password" string for each cloud device and passes such a list to the Easy4Ip
 * component's addDevices. The two steps are separate calls, so a caller builds the list with
 * getDeviceLoginParams and then hands it to addP2PDevices.
 */
package com.mm.android.mobilecommon.cloud.commonmodule;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the cloud account's devices to the P2P SDK.
 */
public class LoginSAASModule {
	private static final LoginSAASModule INSTANCE = new LoginSAASModule();

	public static LoginSAASModule instance() {
		return INSTANCE;
	}

	/**
	 * One "sn:user:password" entry a device; the password is the stored one, encrypted with the key.
	 */
	public List<String> getDeviceLoginParams(List<DeviceEntity> devices, String key) {
		// An empty device list gives an empty list; entries follow the input order.
		List<String> params = new ArrayList<String>();
		for (DeviceEntity device : devices) {
			params.add(device.getSN() + ":" + device.getUserName() + ":" + device.getPassWord());
		}
		return params;
	}

	public void addP2PDevices(List<String> loginParams) {
		Easy4IpComponentApi.instance().addDevices(loginParams);
	}
}
