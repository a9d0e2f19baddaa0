/*
 * Drives the main page under Robolectric. The shared opened() helper marks the first-run guide as
 * done and builds the activity, and both tests then read the dialogs and started activities that
 * Robolectric's shadows record. The first test walks every row to its screen and checks that the
 * guide video dialog appears on the first opening only. The second test reads that dialog's text
 * and taps its buttons.
 */
package com.mm.android.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Html;
import android.widget.TextView;

import com.mm.android.phone.guide.GuideVideoActivity;
import com.mm.android.phone.kotlin.UniAboutActivity;
import com.mm.android.phone.kotlin.UniHelpListActivity;
import com.mm.android.phone.kotlin.UniLocalSettingActivity;
import com.mm.android.phone.kotlin.UniMoreFuncActivity;
import com.mm.android.phone.main.dialog.GuideVideoDialog;
import com.mm.android.phone.me.checkTool.CheckToolActivity;
import com.mm.karel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The main page on a later start, once the first-run guide is done. */
	private static ActivityController<MainActivity> opened() {
		// commit() writes synchronously, so the flag is stored before setup() runs the activity's
		// creation. With isFirstIn left at its default, the page would finish and open the guide
		// instead, as GuideActivityTest shows.
		RuntimeEnvironment.getApplication().getSharedPreferences("start_guide", 0).edit().putBoolean("isFirstIn", false).commit();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void rowsOpenTheScreensAndTheGuideVideoIsOfferedOnce() {
		MainActivity main = opened().get();
		assertTrue(ShadowDialog.getLatestDialog() instanceof GuideVideoDialog);
		// rows and screens are parallel arrays, so tapping rows[i] must start screens[i].
		// getNextStartedActivity() takes each started intent off the queue, so each loop pass sees
		// only its own.
		int[] rows = { R.id.main_about, R.id.main_help, R.id.main_local_setting, R.id.main_more_func, R.id.main_check_tool };
		Class<?>[] screens = { UniAboutActivity.class, UniHelpListActivity.class, UniLocalSettingActivity.class,
				UniMoreFuncActivity.class, CheckToolActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Clearing the recorded dialogs gives the second opening's check meaning: a null latest
		// dialog there proves the offer was not made again.
		ShadowDialog.reset();
		opened();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void theGuideVideoDialogFillsItsTextAndItsButtonsWork() {
		MainActivity main = opened().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String desc1 = ((TextView) dialog.findViewById(R.id.desc1)).getText().toString();
		String desc2 = ((TextView) dialog.findViewById(R.id.desc2)).getText().toString();
		assertTrue(desc1.startsWith(main.getString(R.string.app_name) + " " + main.getString(R.string.guide_video_dialog_desc1)));
		assertTrue(desc1.contains(" " + main.getString(R.string.local_device) + " "));
		assertTrue(desc2.contains(main.getString(R.string.guide_video_dialog_new_user)));
		// The second description carries styled text. Turning its spans back into HTML and
		// lowercasing it lets the check find the colour code whatever case toHtml writes.
		assertTrue(Html.toHtml((android.text.Spanned) ((TextView) dialog.findViewById(R.id.desc2)).getText()).toLowerCase().contains("2590ff"));

		dialog.findViewById(R.id.rtv_positive).performClick();
		assertEquals(GuideVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(dialog.isShowing());

		// The first dialog is closed, so a fresh one is built on the same activity to reach the
		// skip button, which must close it without starting anything.
		GuideVideoDialog second = new GuideVideoDialog(main);
		second.show();
		second.findViewById(R.id.rtv_skip).performClick();
		assertFalse(second.isShowing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
