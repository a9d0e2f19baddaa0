/*
 * Input filter that strips every regex match from newly typed or pasted text.
 */
package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Drops what matches the regex from the text being entered.
 */
public class WordInputFilter implements InputFilter {
	private final Pattern pattern;

	public WordInputFilter(String regex) {
		pattern = Pattern.compile(regex);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Only the inserted slice is matched; text already in the field is never looked at, so a
		// match spanning old and new text stays.
		String in = source.subSequence(start, end).toString();
		String out = pattern.matcher(in).replaceAll("");
		// Null tells the framework to accept the input unchanged; otherwise the plain String
		// replaces it, and any spans are dropped.
		return out.equals(in) ? null : out;
	}
}
