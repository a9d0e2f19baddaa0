/*
 * Robolectric tests of the device password screen. Each test starts the activity with a cloud
 * device from Store, types the old and new passwords, taps the title's right image to save and
 * reads the resulting toast. Both platform values, 2 and 1, run in a loop against a recorder set
 * up with Recorder.add. Success and failure are therefore checked on the recorder's login as well
 * as in Store and in the component API's device list.
 */
package com.mm.android.phone.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.company.NetSDK.Recorder;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.karel.R;
import com.mm.karel.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudDeviceModifyPwdActivityTest {

	/**
	 * Puts the device in the intent under the key "device" for the activity to read, and setup()
	 * drives the activity through to resumed.
	 */
	private CloudDeviceModifyPwdActivity start(DeviceEntity device) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDeviceModifyPwdActivity.class);
		intent.putExtra("device", device);
		return Robolectric.buildActivity(CloudDeviceModifyPwdActivity.class, intent).setup().get();
	}

	private static String save(CloudDeviceModifyPwdActivity activity, String oldPwd, String newPwd) {
		// Clearing toasts first matters: otherwise the await below would end at once on a toast
		// left by an earlier save in the same test.
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.password_old_text)).setText(oldPwd);
		((EditText) activity.findViewById(R.id.password_new_text)).setText(newPwd);
		activity.findViewById(R.id.title_right_image).performClick();
		Store.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void bothPlatformsChangeThePasswordOnTheRecorder() {
		// Each platform gets its own serial and loopback address, so the two passes share neither
		// a recorder nor a Store entry.
		for (int platform : new int[] { 2, 1 }) {
			String sn = "SN-PWD-" + platform;
			Recorder recorder = Recorder.add(sn, "127.0.2." + platform, 37777, "admin", "admin123");
			CloudDeviceModifyPwdActivity activity = start(Store.addCloudDevice(sn, "Hall", "admin", "x", platform));
			View saveButton = activity.findViewById(R.id.title_right_image);
			// Save stays disabled until both fields hold text, so the old password alone is not
			// enough.
			assertFalse(saveButton.isEnabled());
			((EditText) activity.findViewById(R.id.password_old_text)).setText("admin123");
			assertFalse(saveButton.isEnabled());

			assertEquals(activity.getString(R.string.common_msg_pwd_modify_success), save(activity, "admin123", "Better456"));
			assertTrue(activity.isFinishing());
			assertEquals(0, recorder.login("admin", "Better456"));
			// Store keeps the password in a form other than the typed text. That same stored value
			// is what the component API's device list holds, as serial:user:password.
			String stored = Store.cloudDevice(sn)[1];
			assertNotEquals("Better456", stored);
			assertTrue(Easy4IpComponentApi.instance().getDevices().contains(sn + ":admin:" + stored));
		}
	}

	@Test
	public void aWrongOldPasswordIsReportedOnBothPlatforms() {
		for (int platform : new int[] { 2, 1 }) {
			String sn = "SN-PWD-WRONG-" + platform;
			Recorder recorder = Recorder.add(sn, "127.0.3." + platform, 37777, "admin", "admin123");
			CloudDeviceModifyPwdActivity activity = start(Store.addCloudDevice(sn, "Hall", "admin", "x", platform));
			assertEquals(activity.getString(R.string.common_msg_pwd_modify_pwd_error), save(activity, "nope1234", "Better456"));
			assertFalse(activity.isFinishing());
			assertEquals(0, recorder.login("admin", "admin123"));
		}
	}

	@Test
	public void theStrengthBarShowsWhileTheNewFieldHasFocusAndBadPasswordsAreRefused() {
		CloudDeviceModifyPwdActivity activity = start(Store.addCloudDevice("SN-PWD-R", "Hall", "admin", "x", 1));
		View bar = activity.findViewById(R.id.device_new_pwd_strength);
		assertEquals(View.GONE, bar.getVisibility());
		activity.findViewById(R.id.password_new_text).requestFocus();
		assertEquals(View.VISIBLE, bar.getVisibility());
		activity.findViewById(R.id.password_old_text).requestFocus();
		assertEquals(View.GONE, bar.getVisibility());

		// Both saves give the correct old password, so each refusal comes from the new one: "Ab1"
		// fails on length and an all-letter password fails on the rule.
		assertEquals(activity.getString(R.string.device_password_rule_length), save(activity, "admin123", "Ab1"));
		assertEquals(activity.getString(R.string.device_password_rule), save(activity, "admin123", "abcdefgh"));
		// Spaces and characters outside the allowed set are dropped as they are typed.
		EditText newField = (EditText) activity.findViewById(R.id.password_new_text);
		newField.setText("ab c\u00e9d1");
		assertEquals("abcd1", newField.getText().toString());
	}
}
