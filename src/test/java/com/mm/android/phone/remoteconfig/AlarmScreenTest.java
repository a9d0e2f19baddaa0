/*
 * Holds the alarm configuration tests shared by five screens. Each subclass names its activity,
 * its config class and intent extra, and where the config keeps its enable flag, event handler and
 * weekly periods. start() registers a recorder and a matching stored device, then opens the screen
 * with a config built by config() through those accessors. The tests open each child screen from
 * the started intent, pass its result back with answer(), save through the title bar, and read
 * what reached the recorder; start() also sets recorder and deviceId for subclass tests.
 */
package com.mm.android.phone.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.company.NetSDK.Recorder;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.phone.devicemanager.DelaySettingActivity;
import com.mm.karel.R;
import com.mm.karel.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The job each of the five alarm screens does, through the real screen and the recorder stand-in;
 * a subclass a screen names its config and where the config keeps its parts.
 */
public abstract class AlarmScreenTest<C extends Serializable> {
	protected Recorder recorder;
	protected int deviceId;

	protected abstract Class<? extends Activity> screen();

	protected abstract Class<C> kind();

	protected abstract String configExtra();

	/**
	 * handler() and week() must return the live objects inside the config, because config() writes
	 * through them and the tests read saved values through them.
	 */
	protected abstract CFG_ALARM_MSG_HANDLE handler(C config);

	protected abstract boolean isEnabled(C config);

	protected abstract void setEnabled(C config, boolean enabled);

	protected abstract CFG_TIME_SECTION[][] week(C config);

	/** A config with its switches on, its delays, record channels 1 and 3 and one period. */
	protected C config(int recordDelay) {
		try {
			// The config class needs a no-argument constructor that already allocates its handler
			// and period arrays, since week(config)[0][0] is written right after.
			C config = kind().getDeclaredConstructor().newInstance();
			setEnabled(config, true);
			CFG_ALARM_MSG_HANDLE handler = handler(config);
			handler.abFlashEn = true;
			handler.bRecordEnable = true;
			handler.nEventLatch = 5;
			handler.nRecordLatch = recordDelay;
			handler.nFlashLatch = 30;
			handler.nAlarmOutLatch = 40;
			// Bits 0 and 2 are set, and the screen shows them as Cam 1 and Cam 3 of the device's
			// three channel names.
			handler.dwRecordMask = 0b101;
			CFG_TIME_SECTION period = week(config)[0][0];
			period.dwRecordMask = 1;
			period.nBeginHour = 8;
			period.nEndHour = 17;
			period.nEndMin = 30;
			return config;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected ActivityController<? extends Activity> start(int alarmInCount, C config) {
		// The last address part is drawn from 0 to 249, so repeated starts usually get different
		// addresses. The device is stored with three names that label the channel rows.
		String address = "127.1.0." + (int) (Math.random() * 250);
		recorder = Recorder.add("SN-" + address, address, 37777, "admin", "admin123");
		deviceId = Store.addDevice("Recorder", address, 37777, "admin", "admin123", "Cam 1", "Cam 2", "Cam 3");
		LoginModule.instance().logOut(deviceId);
		return Robolectric.buildActivity(screen(), intent(deviceId, alarmInCount, config)).setup();
	}

	private Intent intent(int deviceId, int alarmInCount, C config) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen());
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("alarmInCount", alarmInCount);
		intent.putExtra("alarmOutCount", 2);
		intent.putExtra(configExtra(), config);
		// Boxes 0 and 1 are offered both as alarm box inputs and as alarm box outputs.
		ArrayList<Integer> boxes = new ArrayList<Integer>();
		boxes.add(0);
		boxes.add(1);
		intent.putIntegerArrayListExtra("alarmboxin", boxes);
		intent.putIntegerArrayListExtra("alarmboxout", boxes);
		return intent;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the row and hands back the screen it opened, for a result. */
	private static ShadowActivity.IntentForResult open(Activity activity, int row) {
		activity.findViewById(row).performClick();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private static void answer(Activity activity, ShadowActivity.IntentForResult started, Activity child) {
		// Hands the child's result code and intent to the parent as the answer to the request that
		// started the child.
		shadowOf(activity).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	protected static String save(Activity activity) {
		// Clearing the toasts first means the wait below ends on the toast this save produces, not
		// on one left from before. The result may arrive later, so the test waits for it.
		ShadowToast.reset();
		activity.findViewById(R.id.title_right_image).performClick();
		Store.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void showsEditsAndSavesTheRecordersConfig() {
		Activity activity = start(2, config(20)).get();
		assertEquals("20s", text(activity, R.id.alarm_record_delay));
		assertEquals("Cam 1 Cam 3 ", text(activity, R.id.alarm_record_channel));
		assertTrue(activity.findViewById(R.id.alarm_startup).isSelected());
		activity.findViewById(R.id.alarm_startup_layout).performClick();

		ShadowActivity.IntentForResult delay = open(activity, R.id.alarm_record_delay_layout);
		assertEquals(DelaySettingActivity.class.getName(), delay.intent.getComponent().getClassName());
		// The delay screen is bounded to 10 through 300 seconds. A progress of 50 then comes back
		// as 60s, the minimum plus the progress.
		assertEquals(10, delay.intent.getIntExtra("min", -1));
		assertEquals(300, delay.intent.getIntExtra("max", -1));
		Activity delayScreen = Robolectric.buildActivity(DelaySettingActivity.class, delay.intent).setup().get();
		((SeekBar) delayScreen.findViewById(R.id.seek)).setProgress(50);
		delayScreen.findViewById(R.id.title_left_image).performClick();
		answer(activity, delay, delayScreen);
		assertEquals("60s", text(activity, R.id.alarm_record_delay));

		ShadowActivity.IntentForResult channels = open(activity, R.id.alarm_record_channel_layout);
		Activity chooser = Robolectric.buildActivity(ChannelChooseActivity.class, channels.intent).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.list);
		// Item 2 is Cam 3, already checked from bit 2 of the mask. Checking item 1 adds Cam 2, so
		// the saved mask becomes 0b111.
		assertEquals(true, list.isItemChecked(2));
		list.setItemChecked(1, true);
		chooser.findViewById(R.id.title_right_image).performClick();
		answer(activity, channels, chooser);
		assertEquals("Cam 1 Cam 2 Cam 3 ", text(activity, R.id.alarm_record_channel));

		ShadowActivity.IntentForResult detect = open(activity, R.id.alarm_detect_layout);
		ArrayList<String> times = detect.intent.getStringArrayListExtra("time");
		// Seven days of six periods make 42 strings, listed day by day. Each string holds an on
		// flag, then the begin and end times.
		assertEquals(42, times.size());
		assertEquals("1 08:00:00-17:30:00", times.get(0));
		Activity detectScreen = Robolectric.buildActivity(DetectShowActivity.class, detect.intent).setup().get();
		ListView periods = (ListView) detectScreen.findViewById(R.id.list);
		// Position 7 is day 1, period 1 (7 = 1 × 6 + 1), which is why the saved week[1][1] is
		// switched on.
		periods.getAdapter().getView(7, null, periods).findViewById(R.id.detect_switch).performClick();
		detectScreen.findViewById(R.id.title_right_image).performClick();
		answer(activity, detect, detectScreen);

		assertEquals(activity.getString(R.string.common_msg_save_cfg_success), save(activity));
		C saved = recorder.getConfig(kind(), 0);
		// Tapping the startup row earlier turned the enable flag off, so the saved config reads
		// false.
		assertEquals(false, isEnabled(saved));
		assertEquals(60, handler(saved).nRecordLatch);
		assertEquals(0b111, handler(saved).dwRecordMask);
		assertEquals(17, week(saved)[0][0].nEndHour);
		assertEquals(1, week(saved)[1][1].dwRecordMask);

		// Choosing another channel fetches that channel's config from the recorder.
		recorder.setConfig(1, config(77));
		// Picking position 1 in the chooser loads channel 1, whose record delay of 77 the test
		// then waits to see.
		ShadowActivity.IntentForResult channel = open(activity, R.id.alarm_channel_layout);
		assertEquals(100, channel.intent.getIntExtra("type", 0));
		Activity channelChooser = Robolectric.buildActivity(ChannelChooseActivity.class, channel.intent).setup().get();
		((ListView) channelChooser.findViewById(R.id.list)).performItemClick(null, 1, 1);
		answer(activity, channel, channelChooser);
		Store.await(() -> text(activity, R.id.alarm_record_delay).equals("77s"));

		// With the recorder refusing, the same save now reports failure.
		recorder.setFailing(true);
		assertEquals(activity.getString(R.string.common_msg_save_cfg_failed), save(activity));

		recorder.dropConnection();
		// A dropped connection raises an alert, and its positive button closes the screen.
		Store.await(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		alert.findViewById(android.R.id.button1).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savesWhenTheRecorderHasNoFlashLight() {
		C config = config(20);
		// abFlashEn is off while bFlashEnable is on. After a save, the recorder must hold
		// bFlashEnable false.
		handler(config).abFlashEn = false;
		handler(config).bFlashEnable = true;
		Activity activity = start(2, config).get();
		activity.findViewById(R.id.alarm_startup_layout).performClick();
		assertEquals(activity.getString(R.string.common_msg_save_cfg_success), save(activity));
		assertEquals(false, handler(recorder.getConfig(kind(), 0)).bFlashEnable);
	}

	@Test
	public void opensWithAnUnknownDeviceOrNoAlarmInput() {
		// Device id -2 matches no stored device, so the screen shows the connection timeout toast
		// and finishes. Because this screen is built directly, start() is skipped and nothing is
		// added.
		Activity none = Robolectric.buildActivity(screen(), intent(-2, 2, config(20))).setup().get();
		assertEquals(none.getString(R.string.common_msg_connect_timeout), ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
		// With no alarm inputs, the screen still opens and shows the config.
		Activity activity = start(0, config(20)).get();
		assertEquals("20s", text(activity, R.id.alarm_record_delay));
	}
}
