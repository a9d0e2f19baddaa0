/*
 * Checks a device password pair and rates a password's strength. It also converts between a
 * channel bit mask and a list of channel numbers. checkDevPwd and getPwdStrength both use kinds,
 * which counts how many of three character classes appear. The two mask helpers are independent of
 * the password code and of each other.
 */
package com.mm.android.mobilecommon.utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtility {
	public static final int PWD_DIFFERENT = 60001;
	public static final int PWD_CHARACTERS = 60002;
	public static final int PWD_LENGTH = 60003;

	/**
	 * 60001 when the two differ, 60003 outside 8 to 32 characters, 60002 with fewer than two of
	 * digits, letters and symbols, else 0.
	 */
	public static int checkDevPwd(String pwd, String confirm) {
		// pwd must not be null; a null confirm simply counts as different.
		if (!pwd.equals(confirm)) {
			return PWD_DIFFERENT;
		}
		// Length counts UTF-16 units, so a character outside the Basic Multilingual Plane counts
		// as two.
		if (pwd.length() < 8 || pwd.length() > 32) {
			return PWD_LENGTH;
		}
		return kinds(pwd) < 2 ? PWD_CHARACTERS : 0;
	}

	/**
	 * 0 for an empty password, 1 (weak) under 8 characters or of one kind, else the number of kinds
	 * (2 or 3).
	 */
	public static int getPwdStrength(String pwd) {
		if (pwd.isEmpty()) {
			return 0;
		}
		return pwd.length() < 8 ? 1 : kinds(pwd);
	}

	private static int kinds(String pwd) {
		// Each counter is a 0/1 flag, so the sum is the number of classes present, from 0 to 3;
		// "abc12345" gives 2. Anything that is not an ASCII digit or letter counts as a symbol,
		// spaces and accented letters included.
		int digits = 0, letters = 0, symbols = 0;
		for (char c : pwd.toCharArray()) {
			if (c >= '0' && c <= '9') {
				digits = 1;
			} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				letters = 1;
			} else {
				symbols = 1;
			}
		}
		return digits + letters + symbols;
	}

	/**
	 * The indexes of the bits set in the mask, lowest first.
	 */
	public static int[] getUseFulChns(int mask) {
		List<Integer> channels = new ArrayList<Integer>();
		// All 32 bits are scanned, bit 31 included, so a negative mask yields 31 last; mask 10
		// (binary 1010) gives [1, 3].
		for (int i = 0; i < 32; i++) {
			if ((mask & (1 << i)) != 0) {
				channels.add(i);
			}
		}
		int[] result = new int[channels.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = channels.get(i);
		}
		return result;
	}

	/**
	 * The mask that has exactly the bits of the given channels set; it replaces the old mask.
	 */
	public static int intArrayToMask(int[] chans, int mask) {
		int result = 0;
		for (int chan : chans) {
			// Java uses only the low five bits of a shift count, so channel 33 sets the same bit
			// as channel 1; a duplicate channel just sets its bit again.
			result |= 1 << chan;
		}
		return result;
	}
}
