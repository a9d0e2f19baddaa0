/*
 * Runs the shared alarm screen tests against AlarmMotionActivity, whose config travels in the
 * alarmMotionInfo extra with its weekly periods at the config's top level. It adds checks of its
 * own: the rows hidden for a single input, a dropped connection noticed while paused, and the
 * detail switch.
 */
package com.mm.android.phone.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.karel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmMotionActivityTest extends AlarmScreenTest<CFG_ALARMIN_INFO> {
	@Override protected Class<? extends Activity> screen() { return AlarmMotionActivity.class; }
	@Override protected Class<CFG_ALARMIN_INFO> kind() { return CFG_ALARMIN_INFO.class; }
	@Override protected String configExtra() { return "alarmMotionInfo"; }
	@Override protected CFG_ALARM_MSG_HANDLE handler(CFG_ALARMIN_INFO c) { return c.stuEventHandler; }
	@Override protected boolean isEnabled(CFG_ALARMIN_INFO c) { return c.bEnable; }
	@Override protected void setEnabled(CFG_ALARMIN_INFO c, boolean on) { c.bEnable = on; }
	@Override protected CFG_TIME_SECTION[][] week(CFG_ALARMIN_INFO c) { return c.stuTimeSection; }

	@Test
	public void aSingleInputHidesTheChannelRows() {
		// With alarmInCount 1 there is no channel to choose, so the channel and output rows are
		// hidden while the record delay row stays.
		Activity activity = start(1, config(20)).get();
		assertEquals(View.GONE, activity.findViewById(R.id.alarm_channel_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.alarm_record_channel_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.alarm_alarmout_channel_layout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.alarm_record_delay_layout).getVisibility());
	}

	@Test
	public void aDisconnectWhilePausedIsShownOnResume() {
		ActivityController<? extends Activity> controller = start(2, config(20));
		controller.pause();
		recorder.dropConnection();
		// Running the main looper's queued work delivers the disconnect now. The paused screen
		// must hold the alert back until resume shows it.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		controller.resume();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theDetailSwitchShowsTheDetailRows() {
		Activity activity = start(2, config(20)).get();
		View details = activity.findViewById(R.id.alarm_detail_parent);
		// The detail rows start hidden, and one tap on the detail row reveals them.
		assertEquals(View.GONE, details.getVisibility());
		activity.findViewById(R.id.alarm_detail_layout).performClick();
		assertEquals(View.VISIBLE, details.getVisibility());
	}
}
