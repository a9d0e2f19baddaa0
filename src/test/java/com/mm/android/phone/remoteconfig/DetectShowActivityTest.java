/*
 * Checks that the period editor returns its list of day and time strings with the same length and
 * order. Only the edited entries may change: one begin minute altered through the time picker, and
 * one switch turned on.
 */
package com.mm.android.phone.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.mm.karel.R;
import com.mm.karel.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DetectShowActivityTest {

	@Test
	public void editedPeriodsComeBackInTheSameOrderAndForm() {
		// There are 42 entries, all off, and each string is an on flag, a space, then the begin
		// and end times. Entry 6 is switched on from 08:00 to 17:30.
		ArrayList<String> times = new ArrayList<>(Collections.nCopies(42, "0 00:00:00-23:59:59"));
		times.set(6, "1 08:00:00-17:30:00");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetectShowActivity.class).putStringArrayListExtra("time", times);
		DetectShowActivity activity = Robolectric.buildActivity(DetectShowActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);

		list.getAdapter().getView(6, null, list).findViewById(R.id.detect_begin).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// A minute typed into the dialog's field, as a user does; moving off the field commits it.
		Store.typeMinute(picker.getWindow().getDecorView(), "15").clearFocus();
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Entry 41, the last, starts off. Its switch turns it on while its times stay as they
		// were.
		list.getAdapter().getView(41, null, list).findViewById(R.id.detect_switch).performClick();
		activity.findViewById(R.id.title_right_image).performClick();

		ArrayList<String> result = shadowOf(activity).getResultIntent().getStringArrayListExtra("time");
		assertEquals(42, result.size());
		assertEquals("1 08:15:00-17:30:00", result.get(6));
		assertEquals("1 00:00:00-23:59:59", result.get(41));
		// An untouched entry keeps its off flag, showing that only the edited rows change.
		assertEquals("0 00:00:00-23:59:59", result.get(0));
	}
}
