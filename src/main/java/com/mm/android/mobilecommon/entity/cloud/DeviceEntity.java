/*
 * Carries a cloud-account device between screens and tasks; being Serializable, it can go in an
 * Intent extra. toDevice turns it into a local Device with the same id, name and login but no
 * address, that is a null ip and port 0.
 */
package com.mm.android.mobilecommon.entity.cloud;

import com.mm.android.mobilecommon.entity.db.Device;

import java.io.Serializable;

/**
 * A device of the cloud account: its serial number, name, login and platform, and the id of the
 * device on the phone that it stands for.
 */
public class DeviceEntity implements Serializable {
	private int id;
	private String sn;
	private String deviceName;
	private String userName;
	private String passWord;
	private int devPlatform;

	public DeviceEntity(int id, String sn, String deviceName, String userName, String passWord, int devPlatform) {
		this.id = id;
		this.sn = sn;
		this.deviceName = deviceName;
		this.userName = userName;
		this.passWord = passWord;
		this.devPlatform = devPlatform;
	}

	public int getDevPlatform() {
		return devPlatform;
	}

	public String getSN() {
		return sn;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassWord() {
		return passWord;
	}

	/**
	 * Name and password are the only mutable fields, the same two that DeviceDao.updateDevice
	 * writes.
	 */
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public Device toDevice() {
		return new Device(id, deviceName, null, 0, userName, passWord);
	}
}
