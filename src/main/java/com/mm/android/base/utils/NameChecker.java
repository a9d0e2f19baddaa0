/*
 * Checks a name one character at a time against a fixed forbidden set; an empty name passes.
 */
package com.mm.android.base.utils;

public class NameChecker {
	private static final String INVALID = "\\/:*?\"<>|'%&";

	/**
	 * False when the name holds one of \ / : * ? " < > | ' % &.
	 */
	public static boolean isValidName(String name) {
		for (char c : name.toCharArray()) {
			if (INVALID.indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}
}
