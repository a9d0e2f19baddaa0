/*
 * Robolectric tests of the delay setting screen, started with min 10, max 300, delay 25 and a
 * title. The seek bar runs from 0 to max minus min and shows progress plus min. Both the hardware
 * back key and the title's back image return the current delay with RESULT_OK.
 */
package com.mm.android.phone.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.karel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DelaySettingActivityTest {

	private DelaySettingActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DelaySettingActivity.class);
		intent.putExtra("min", 10);
		intent.putExtra("max", 300);
		intent.putExtra("delay", 25);
		intent.putExtra("configTitle", "Delay");
		return Robolectric.buildActivity(DelaySettingActivity.class, intent).setup().get();
	}

	@Test
	public void theBarIsOffsetByTheMinimumAndBackReturnsTheDelay() {
		DelaySettingActivity activity = start();
		SeekBar seek = (SeekBar) activity.findViewById(R.id.seek);
		TextView progress = (TextView) activity.findViewById(R.id.progress);
		assertEquals("Delay", ((TextView) activity.findViewById(R.id.title_center)).getText().toString());
		// 300 - 10 gives 290 steps, and delay 25 sits at progress 25 - 10 = 15.
		assertEquals(290, seek.getMax());
		assertEquals(15, seek.getProgress());
		assertEquals("25", progress.getText().toString());

		seek.setProgress(290);
		assertEquals("300", progress.getText().toString());
		// Back is sent straight to onKeyDown, and the result set there is the bar's 290 + 10 =
		// 300.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(300, shadowOf(activity).getResultIntent().getIntExtra("delay", 0));
	}

	@Test
	public void theTitleBackReturnsTheDelayToo() {
		DelaySettingActivity activity = start();
		((SeekBar) activity.findViewById(R.id.seek)).setProgress(0);
		activity.findViewById(R.id.title_left_image).performClick();
		// Progress 0 maps back to the minimum, 10.
		assertEquals(10, shadowOf(activity).getResultIntent().getIntExtra("delay", 0));
		assertEquals(true, activity.isFinishing());
	}
}
