/*
 * Horizontal progress bar scaled 0 to 3, the range StringUtility.getPwdStrength returns, so that
 * result can go straight to updateBar.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A bar of three steps showing a password's strength level.
 */
public class PwdStrengthBar extends ProgressBar {
	public PwdStrengthBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(3);
	}

	public void updateBar(int level) {
		// ProgressBar clamps the value to 0..max, so levels outside 0 to 3 show as empty or full.
		setProgress(level);
	}
}
