/*
 * Text field that forwards its focus changes to a listener of its own interface.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * A password field that tells a listener when it gains or loses focus.
 */
public class PasswordEditTextEasy4Ip extends EditText {
	public interface OnFocusChangeEXListener {
		void onFocusChangeEX(View v, boolean hasFocus);
	}

	public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFocusChangeEXListener(final OnFocusChangeEXListener listener) {
		// A view holds a single focus listener, so this replaces any listener set earlier, and
		// setting another one later drops this forwarding. The listener must not be null, because
		// it is called without a check.
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				listener.onFocusChangeEX(v, hasFocus);
			}
		});
	}
}
