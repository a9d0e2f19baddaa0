/*
 * Builds and shows a simple alert in one step: the Builder collects the message, buttons and
 * cancelability, and show creates the dialog, lays out the message above the buttons and displays
 * it. Each button calls its listener, if one was given, and then dismisses the dialog.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with up to two buttons; a button press calls its listener and closes the dialog.
 */
public class CommonAlertDialog extends Dialog {
	public interface OnClickListener {
		void onClick(CommonAlertDialog dialog, int which);
	}

	private CommonAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private CharSequence message;
		/**
		 * The dialog can be cancelled with back unless setCancelable(false) is called.
		 */
		private boolean cancelable = true;
		/**
		 * A text id of 0 means no button; addButton skips it.
		 */
		private int positiveText;
		private int negativeText;
		private OnClickListener positiveListener;
		private OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(int resId) {
			return setMessage(context.getString(resId));
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(int resId, OnClickListener listener) {
			positiveText = resId;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int resId, OnClickListener listener) {
			negativeText = resId;
			negativeListener = listener;
			return this;
		}

		public CommonAlertDialog show() {
			CommonAlertDialog dialog = new CommonAlertDialog(context);
			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			TextView messageView = new TextView(context);
			messageView.setText(message);
			// Padding is in raw pixels, not dp.
			messageView.setPadding(40, 40, 40, 40);
			content.addView(messageView);
			// Negative is added before positive, so in the vertical layout it sits above the
			// positive button.
			addButton(dialog, content, negativeText, negativeListener, BUTTON_NEGATIVE);
			addButton(dialog, content, positiveText, positiveListener, BUTTON_POSITIVE);
			dialog.setContentView(content);
			dialog.setCancelable(cancelable);
			dialog.show();
			return dialog;
		}

		private void addButton(final CommonAlertDialog dialog, LinearLayout content, int resId,
		                       final OnClickListener listener, final int which) {
			if (resId == 0) {
				return;
			}
			Button button = new Button(context);
			button.setText(resId);
			// BUTTON_POSITIVE and BUTTON_NEGATIVE come from DialogInterface through Dialog; each
			// button gets the matching standard button1 or button2 id.
			button.setId(which == BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// Dismissal follows the listener, so the listener still sees the open dialog
					// but cannot keep it open.
					dialog.dismiss();
				}
			});
			content.addView(button);
		}
	}
}
