/*
 * Base for centered dialogs: the constructor drops the title bar, and onCreate, run when the
 * dialog is first shown, sets the subclass's view and centers the window.
 */
package com.mm.android.mobilecommon.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

/**
 * A dialog in the middle of the screen whose content the subclass builds when it is first shown.
 */
public abstract class BaseCenterDialog<T extends BaseCenterDialog<T>> extends Dialog {

	public BaseCenterDialog(Context context) {
		super(context);
		// A window feature must be requested before content is set, so this runs in the
		// constructor, ahead of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public abstract android.view.View onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
		getWindow().setGravity(Gravity.CENTER);
	}
}
