/*
 * Shared screen helpers for the app's activities. At most one progress dialog is held at a time:
 * showProgressDialog closes any earlier one before opening its own, and hindProgressDialog
 * dismisses it if showing and forgets it. initTitleBar expects the layout to hold the common title
 * bar views.
 */
package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.karel.R;

/**
 * Base of every screen: toasts, a progress dialog, the soft keyboard and screen starts.
 */
public class BaseActivity extends Activity {
	/**
	 * Null when no dialog is open.
	 */
	private ProgressDialog progressDialog;

	/**
	 * A non-zero duration (the success code 20000) gives a long toast, 0 a short one.
	 */
	public void showToast(String text, int duration) {
		Toast.makeText(this, text, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	public void showToast(int resId, int duration) {
		showToast(getString(resId), duration);
	}

	public void showToast(int resId) {
		// This form always gives a short toast.
		showToast(resId, 0);
	}

	public void showProgressDialog(int resId, boolean cancelable) {
		// Closing the earlier dialog first keeps a second call from leaving it on screen with
		// nothing pointing at it.
		hindProgressDialog();
		progressDialog = ProgressDialog.show(this, null, getString(resId), true, cancelable);
	}

	public void hindProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was already gone, so the next call starts fresh.
		progressDialog = null;
	}

	public void hindSoftKeyboard() {
		View focus = getCurrentFocus();
		// With nothing focused there is no window token, so the keyboard is left alone.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Shows the title in the common title bar, whose back image closes the screen.
	 */
	protected void initTitleBar(CharSequence title) {
		((TextView) findViewById(R.id.title_center)).setText(title);
		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setBackgroundResource(R.drawable.title_btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void goToActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void goToActivity(Intent intent) {
		startActivity(intent);
	}

	/**
	 * The result comes back to this activity's onActivityResult under requestCode.
	 */
	public void goToActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}
}
