/*
 * Immutable record of a device on the phone as read from the devices table. It carries what
 * LoginModule needs to reach the device: address, port, user and password, keyed by id.
 */
package com.mm.android.mobilecommon.entity.db;

import java.io.Serializable;

/**
 * A device on the phone, reached at its address and port with a user and password.
 */
public class Device implements Serializable {
	/**
	 * The devices table key; LoginModule keys its cached handles by it.
	 */
	private final int id;
	private final String name;
	private final String ip;
	private final int port;
	private final String userName;
	private final String password;

	public Device(int id, String name, String ip, int port, String userName, String password) {
		this.id = id;
		this.name = name;
		this.ip = ip;
		this.port = port;
		this.userName = userName;
		this.password = password;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
