/*
 * Robolectric tests of the device rename screen. The activity gets a cloud device from Store, and
 * save() types a name, taps the title's right image, then waits for the screen to finish or for a
 * toast to show. A successful rename must reach three places: CloudServer, Store and the device
 * returned in the result intent. Refused names leave CloudServer with no name at all for the
 * serial.
 */
package com.mm.android.phone.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cloud.server.CloudServer;
import com.company.NetSDK.Recorder;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.karel.R;
import com.mm.karel.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudDeviceNameActivityTest {

	private CloudDeviceNameActivity start(DeviceEntity device) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDeviceNameActivity.class);
		intent.putExtra("device", device);
		return Robolectric.buildActivity(CloudDeviceNameActivity.class, intent).setup().get();
	}

	private static String save(CloudDeviceNameActivity activity, String name) {
		((EditText) activity.findViewById(R.id.name_text)).setText(name);
		activity.findViewById(R.id.title_right_image).performClick();
		// Either outcome ends the wait, because a success finishes the activity while a refusal
		// shows a toast.
		Store.await(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void bothPlatformsRenameOnTheCloudAndInTheStore() {
		for (int platform : new int[] { 2, 1 }) {
			String sn = "SN-NAME-" + platform;
			Recorder.add(sn, "127.0.0." + platform, 37777, "admin", "admin123");
			CloudDeviceNameActivity activity = start(Store.addCloudDevice(sn, "Hall", "admin", "x", platform));
			assertEquals("Hall", ((EditText) activity.findViewById(R.id.name_text)).getText().toString());

			save(activity, "Garage");
			assertTrue(activity.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
			DeviceEntity renamed = (DeviceEntity) shadowOf(activity).getResultIntent().getSerializableExtra("device");
			assertEquals("Garage", renamed.getDeviceName());
			assertEquals("Garage", CloudServer.getDeviceName(sn));
			assertEquals("Garage", Store.cloudDevice(sn)[0]);
			// Reset so that the next platform's save does not find this pass's toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void badNamesAreRefusedBeforeAnyRequest() {
		Recorder.add("SN-NAME-BAD", "127.0.1.1", 37777, "admin", "admin123");
		CloudDeviceNameActivity activity = start(Store.addCloudDevice("SN-NAME-BAD", "Hall", "admin", "x", 1));
		// Blank-only input and a name with a reserved character get different messages, and
		// neither one reaches CloudServer.
		assertEquals(activity.getString(R.string.dev_msg_name_null), save(activity, "   "));
		assertEquals(activity.getString(R.string.common_name_invalid), save(activity, "a/b"));
		assertFalse(activity.isFinishing());
		assertNull(CloudServer.getDeviceName("SN-NAME-BAD"));
		// The same name closes the screen without a request.
		save(activity, "Hall ");
		// The screen finishing on "Hall " shows that the input is trimmed before it is compared
		// with the current name.
		assertTrue(activity.isFinishing());
		assertNull(CloudServer.getDeviceName("SN-NAME-BAD"));
	}

	@Test
	public void aDeviceTheCloudDoesNotReachIsNotRenamed() {
		// No Recorder.add is made for this serial, so the cloud cannot reach the device. The
		// rename fails with a toast and Store keeps the old name.
		CloudDeviceNameActivity activity = start(Store.addCloudDevice("SN-NAME-GONE", "Hall", "admin", "x", 1));
		assertEquals(activity.getString(R.string.cloud_device_modify_dev_name_fail), save(activity, "Garage"));
		assertEquals("Hall", Store.cloudDevice("SN-NAME-GONE")[0]);
	}

	@Test
	public void theNameFieldDropsEmojiAndHoldsSixtyThreeCharacters() {
		EditText name = (EditText) start(Store.addCloudDevice("SN-NAME-F", "Hall", "admin", "x", 1)).findViewById(R.id.name_text);
		// The surrogate-pair emoji and the U+2600 symbol are stripped as they are typed, while the
		// letters, the digit and the space stay.
		name.setText("Gate\uD83D\uDE00 1\u2600");
		assertEquals("Gate 1", name.getText().toString());
		// Seventy 'a's are built from a zeroed char array, and the field keeps only the first 63.
		name.setText(new String(new char[70]).replace('\0', 'a'));
		assertEquals(63, name.getText().length());
	}
}
