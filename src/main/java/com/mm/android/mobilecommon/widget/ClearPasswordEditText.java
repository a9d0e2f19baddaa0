/*
 * Text field whose only addition is switching between masked password input and plain visible
 * text.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field that hides its text as a password unless told it needs no eye.
 */
public class ClearPasswordEditText extends EditText {
	public ClearPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNeedEye(boolean needEye) {
		// true gives masked password text and false gives plain text showing every character; each
		// call replaces any input type the layout set.
		setInputType(needEye ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
	}
}
