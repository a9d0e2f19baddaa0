package com.company.NetSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a recorder on the network (a device, not rebuilt). A recorder is added with its serial
 * number, address, port, user and password; it logs a user in, keeps each config by kind and channel
 * (what was set is what the next get returns), changes the password after checking the old one, can
 * be made to fail every request, and reports a dropped connection.
 */
public class Recorder {
	/** The answer to a wrong user or password. */
	public static final int ERROR_PASSWORD = -2147483548;
	/** The answer of a recorder that fails. */
	public static final int ERROR_FAILED = -1;

	public interface DisconnectListener {
		void onDisconnect(Recorder recorder);
	}

	private static final Map<String, Recorder> RECORDERS = new HashMap<String, Recorder>();
	private static DisconnectListener disconnectListener;

	private final String address;
	private final int port;
	private final String user;
	private String password;
	private boolean failing;
	private final Map<String, byte[]> configs = new HashMap<String, byte[]>();

	private Recorder(String address, int port, String user, String password) {
		this.address = address;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	/** Puts a recorder on the network, in place of any with the same serial number. */
	public static synchronized Recorder add(String sn, String address, int port, String user, String password) {
		Recorder recorder = new Recorder(address, port, user, password);
		RECORDERS.put(sn, recorder);
		return recorder;
	}

	/** The recorder with this serial number, or null. */
	public static synchronized Recorder find(String sn) {
		return RECORDERS.get(sn);
	}

	/** The recorder at this address and port, or null. */
	public static synchronized Recorder at(String address, int port) {
		for (Recorder recorder : RECORDERS.values()) {
			if (recorder.address.equals(address) && recorder.port == port) {
				return recorder;
			}
		}
		return null;
	}

	public static synchronized void setDisconnectListener(DisconnectListener listener) {
		disconnectListener = listener;
	}

	public synchronized void setFailing(boolean failing) {
		this.failing = failing;
	}

	/** 0 when the user and password are right. */
	public synchronized int login(String user, String password) {
		if (failing) {
			return ERROR_FAILED;
		}
		return this.user.equals(user) && this.password.equals(password) ? 0 : ERROR_PASSWORD;
	}

	/** 0 when the old password was right and the new one is kept. */
	public synchronized int changePassword(String user, String oldPassword, String newPassword) {
		int result = login(user, oldPassword);
		if (result == 0) {
			password = newPassword;
		}
		return result;
	}

	/**
	 * A copy of the config of this kind for the channel: the last one set, else a new one. Null when
	 * the recorder fails.
	 */
	public synchronized <T extends Serializable> T getConfig(Class<T> kind, int channel) {
		if (failing) {
			return null;
		}
		byte[] stored = configs.get(kind.getName() + "/" + channel);
		try {
			if (stored == null) {
				return kind.getDeclaredConstructor().newInstance();
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(stored))) {
				return kind.cast(in.readObject());
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps a copy of the config for the channel; 0 on success. */
	public synchronized int setConfig(int channel, Serializable config) {
		if (failing) {
			return ERROR_FAILED;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(config);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		configs.put(config.getClass().getName() + "/" + channel, bytes.toByteArray());
		return 0;
	}

	/** The connection to the recorder drops. */
	public void dropConnection() {
		DisconnectListener listener;
		synchronized (Recorder.class) {
			listener = disconnectListener;
		}
		if (listener != null) {
			listener.onDisconnect(this);
		}
	}
}
