package com.mm.easy4IpApi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the P2P SDK (outside code): AES-256 encryption of a text with a key, and the list of
 * devices that the app hands it to reach through P2P.
 */
public class Easy4IpComponentApi {
	private static final Easy4IpComponentApi INSTANCE = new Easy4IpComponentApi();
	private final List<String> devices = new ArrayList<String>();

	public static Easy4IpComponentApi instance() {
		return INSTANCE;
	}

	/**
	 * AES-256 (CBC, PKCS5 padding) with the SHA-256 of the key; a random IV goes before the cipher
	 * text, and the whole is Base64.
	 */
	public String AesEncrypt256(String key, String text) {
		try {
			byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds the devices (their login parameters) to the P2P list. */
	public synchronized void addDevices(List<String> loginParams) {
		devices.addAll(loginParams);
	}

	public synchronized List<String> getDevices() {
		return new ArrayList<String>(devices);
	}
}
