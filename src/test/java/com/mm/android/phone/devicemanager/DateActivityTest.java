/*
 * Robolectric tests of the date and time range picker. The first OK tap confirms the date and
 * shows the time layout. The second tap checks the start and end pickers and returns the choice in
 * the result intent. The "picture" extra turns on a mode that ties the two pickers to a ten-minute
 * span, and cancel returns RESULT_CANCELED.
 */
package com.mm.android.phone.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.mm.karel.R;
import com.mm.karel.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DateActivityTest {

	/**
	 * The boolean "picture" extra picks the mode, and false gives a free time range.
	 */
	private DateActivity start(boolean picture) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateActivity.class);
		intent.putExtra("picture", picture);
		return Robolectric.buildActivity(DateActivity.class, intent).setup().get();
	}

	/**
	 * Sets the hour and the minute in two separate calls. In picture mode each call can move the
	 * other picker, so the state after the hour alone is never checked.
	 */
	private static void setTime(TimePicker picker, int hour, int minute) {
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
	}

	@Test
	public void dateThenTimeRangeReturnsTheChoice() {
		DateActivity activity = start(false);
		((DatePicker) activity.findViewById(R.id.datePicker)).updateDate(2026, 2, 9);
		// The first OK moves from the date step to the time step rather than finishing.
		activity.findViewById(R.id.date_ok).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.time_layout).getVisibility());
		setTime((TimePicker) activity.findViewById(R.id.timePicker), 8, 15);
		TimePicker end = (TimePicker) activity.findViewById(R.id.timePicker2);
		end.setCurrentHour(9);
		// Typed into the minute field; OK moves the focus off it.
		Store.typeMinute(end, "45");
		activity.findViewById(R.id.date_ok).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(2026, result.getIntExtra("year", 0));
		// The picker was given month 2, which DatePicker counts from zero, and the result reports
		// it one-based as 3.
		assertEquals(3, result.getIntExtra("month", 0));
		assertEquals(9, result.getIntExtra("day", 0));
		assertEquals(8, result.getIntExtra("startHour", -1));
		assertEquals(15, result.getIntExtra("startMinute", -1));
		assertEquals(9, result.getIntExtra("endHour", -1));
		assertEquals(45, result.getIntExtra("endMinute", -1));
	}

	@Test
	public void anEndNotAfterTheStartIsRefused() {
		DateActivity activity = start(false);
		activity.findViewById(R.id.date_ok).performClick();
		// An equal start and end, 10:30 to 10:30, is refused: the end must be strictly later, so a
		// toast shows and the activity stays open.
		setTime((TimePicker) activity.findViewById(R.id.timePicker), 10, 30);
		setTime((TimePicker) activity.findViewById(R.id.timePicker2), 10, 30);
		activity.findViewById(R.id.date_ok).performClick();

		assertEquals(activity.getString(R.string.pb_time_restrict), ShadowToast.getTextOfLatestToast());
		assertEquals(false, activity.isFinishing());
	}

	@Test
	public void pictureModeHoldsTheRangeToTenMinutes() {
		DateActivity activity = start(true);
		activity.findViewById(R.id.date_ok).performClick();
		TimePicker startPicker = (TimePicker) activity.findViewById(R.id.timePicker);
		TimePicker endPicker = (TimePicker) activity.findViewById(R.id.timePicker2);
		// Moving the start keeps the end within ten minutes after it, across the hour.
		setTime(startPicker, 9, 55);
		// Counted in minutes since midnight, 9:55 is 595, so the end must land between 595 and
		// 605, which is 10:05.
		int end = endPicker.getCurrentHour() * 60 + endPicker.getCurrentMinute();
		assertEquals(true, end >= 9 * 60 + 55 && end <= 10 * 60 + 5);
		// Moving the end far ahead pulls the start to ten minutes before it.
		setTime(endPicker, 13, 59);
		// 13:59 is 839 minutes, and ten minutes before that is 829, which is 13:49.
		assertEquals(13, (int) startPicker.getCurrentHour());
		assertEquals(49, (int) startPicker.getCurrentMinute());
		activity.findViewById(R.id.date_ok).performClick();

		Intent result = shadowOf(activity).getResultIntent();
		// The returned span is the end minutes minus the start minutes, 839 - 829, which is
		// exactly ten.
		int span = result.getIntExtra("endHour", 0) * 60 + result.getIntExtra("endMinute", 0)
				- result.getIntExtra("startHour", 0) * 60 - result.getIntExtra("startMinute", 0);
		assertEquals(10, span);
	}

	@Test
	public void cancelReturnsCanceled() {
		DateActivity activity = start(false);
		activity.findViewById(R.id.date_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertEquals(true, activity.isFinishing());
	}
}
