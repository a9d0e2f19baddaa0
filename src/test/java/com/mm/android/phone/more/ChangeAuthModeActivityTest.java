/*
 * Tests the screen that picks between two authentication modes. start() passes the current mode in
 * the authModeValue extra, and assertMarked() checks that only that mode's tick is visible. The
 * tests tap the rows and the confirmation dialog, then read the result the screen hands back on
 * leaving.
 */
package com.mm.android.phone.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.mm.karel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangeAuthModeActivityTest {

	private static ChangeAuthModeActivity<?> start(int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeAuthModeActivity.class);
		intent.putExtra("authModeValue", mode);
		return Robolectric.buildActivity(ChangeAuthModeActivity.class, intent).setup().get();
	}

	/**
	 * Mode 0 is the safe row and mode 1 the compatible row. Any other value would expect both
	 * ticks to be hidden.
	 */
	private static void assertMarked(ChangeAuthModeActivity<?> activity, int mode) {
		assertEquals(mode == 0 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.safe_mode_img).getVisibility());
		assertEquals(mode == 1 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.compatible_mode_img).getVisibility());
	}

	@Test
	public void safeAppliesAtOnceCompatibleAsksFirstAndBackReturnsTheMode() {
		ChangeAuthModeActivity<?> activity = start(1);
		assertMarked(activity, 1);
		activity.findViewById(R.id.safe_mode_layout).performClick();
		assertMarked(activity, 0);

		activity.findViewById(R.id.compatible_mode_layout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// button2 is the dialog's negative button: declining leaves safe mode marked and closes
		// the dialog.
		ask.findViewById(android.R.id.button2).performClick();
		assertMarked(activity, 0);
		assertEquals(false, ask.isShowing());

		activity.findViewById(R.id.compatible_mode_layout).performClick();
		// button1, the positive button, confirms the switch to compatible mode.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertMarked(activity, 1);

		activity.findViewById(R.id.title_left_image).performClick();
		// Leaving by the title bar sets result code 214, with the chosen mode in the same extra
		// the screen was opened with.
		assertEquals(214, shadowOf(activity).getResultCode());
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("authModeValue", -1));
	}

	@Test
	public void theBackKeyReturnsTheModeToo() {
		ChangeAuthModeActivity<?> activity = start(0);
		assertMarked(activity, 0);
		activity.onBackPressed();
		assertEquals(214, shadowOf(activity).getResultCode());
		assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("authModeValue", -1));
	}
}
