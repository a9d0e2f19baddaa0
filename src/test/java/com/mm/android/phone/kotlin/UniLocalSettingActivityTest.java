/*
 * Robolectric tests of the local settings screen. A row tap starts CommonSpinnerActivityNew for
 * result, and choose() builds that spinner from the same intent, picks an entry and feeds the
 * result back with receiveResult, completing the round trip. Shown values are then read again by a
 * fresh activity, which proves they were saved and not only displayed.
 */
package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.views.CommonSpinnerActivityNew;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.karel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UniLocalSettingActivityTest {

	private static UniLocalSettingActivity start() {
		return Robolectric.buildActivity(UniLocalSettingActivity.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the row, checks the spinner's preselected entry, picks an entry and hands the result back. */
	private static Intent choose(UniLocalSettingActivity activity, int row, int checked, int pick) {
		// row is the clickable setting view, checked is the list position the spinner must
		// preselect from the current value, and pick is the position that gets tapped.
		activity.findViewById(row).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CommonSpinnerActivityNew.class.getName(), started.intent.getComponent().getClassName());
		// The spinner is built from the captured intent, so it sees the same item_titles and
		// preselection the settings screen sent.
		CommonSpinnerActivityNew spinner = Robolectric.buildActivity(CommonSpinnerActivityNew.class, started.intent).setup().get();
		ListView list = (ListView) spinner.findViewById(R.id.list);
		assertEquals(checked, list.getCheckedItemPosition());
		list.performItemClick(null, pick, pick);
		assertEquals(Activity.RESULT_OK, shadowOf(spinner).getResultCode());
		// Hands the spinner's result back as the settings screen's result callback would receive
		// it, with the request intent captured above.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(spinner).getResultIntent());
		return started.intent;
	}

	@Test
	public void eachRowShowsItsValueAndAChoiceIsShownAndKept() {
		UniLocalSettingActivity activity = start();
		assertEquals("5", text(activity, R.id.setting_ptz_value));
		assertEquals("Single", text(activity, R.id.setting_capture_mode_value));
		assertEquals("1 min", text(activity, R.id.setting_push_time_value));
		assertEquals("5", text(activity, R.id.setting_denoise_value));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_push_time).getVisibility());

		// The PTZ step runs 1 to 8 and is shown at index step - 1.
		Intent ptz = choose(activity, R.id.setting_ptz, 4, 7);
		// There are eight titles, so index 7 is step 8, and the starting step 5 was preselected at
		// index 4.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"), ptz.getStringArrayListExtra("item_titles"));
		assertEquals("8", text(activity, R.id.setting_ptz_value));
		choose(activity, R.id.setting_capture_mode, 0, 1);
		assertEquals("Continuous", text(activity, R.id.setting_capture_mode_value));
		// Denoise 5 is preselected at index 5 and index 0 is Off, so its list starts with Off
		// before the levels.
		choose(activity, R.id.setting_denoise, 5, 0);
		assertEquals("Off", text(activity, R.id.setting_denoise_value));

		activity.findViewById(R.id.local_cfg_hard_decoding_checkbox).performClick();
		assertTrue(activity.findViewById(R.id.local_cfg_hard_decoding_checkbox).isSelected());

		UniLocalSettingActivity again = start();
		assertEquals("8", text(again, R.id.setting_ptz_value));
		assertEquals("Continuous", text(again, R.id.setting_capture_mode_value));
		assertEquals("Off", text(again, R.id.setting_denoise_value));
		assertTrue(again.findViewById(R.id.local_cfg_hard_decoding_checkbox).isSelected());
	}

	@Test
	public void pushTimeIsStoredOneBelowItsEntry() {
		UniLocalSettingActivity activity = start();
		// Push time 1 min is preselected at index 2 and Off is index 0, stored as -1: the stored
		// value is the entry index minus one.
		choose(activity, R.id.setting_push_time, 2, 0);
		assertEquals("Off", text(activity, R.id.setting_push_time_value));
		assertEquals(-1, DssConfigPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).getPushTime());
		// Index 4 stores 3, and a new activity shows it as 5 min.
		choose(start(), R.id.setting_push_time, 0, 4);
		assertEquals(3, DssConfigPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).getPushTime());
		assertEquals("5 min", text(start(), R.id.setting_push_time_value));
	}
}
