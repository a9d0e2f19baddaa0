/*
 * Robolectric tests of the About screen. Each row starts a page activity, mostly WebViewActivity
 * with a "URL" extra and a "title_center" string resource id. The version label, debug section and
 * agreement label depend on shared preferences and on the debug mode provider. Preferences are
 * written with commit() before the activity starts, so they are in place when setup builds the
 * screen.
 */
package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.phone.more.UserExperienceActivity;
import com.mm.android.provider.ProviderManager;
import com.mm.karel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UniAboutActivityTest {

	private UniAboutActivity start() {
		return Robolectric.buildActivity(UniAboutActivity.class).setup().get();
	}

	/**
	 * Returns the next intent the activity started after the click, or null if the click started
	 * nothing.
	 */
	private static Intent clickAndGetStarted(UniAboutActivity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void rowsOpenTheirPages() {
		UniAboutActivity activity = start();
		assertEquals(activity.getString(R.string.help_title_about), ((TextView) activity.findViewById(R.id.title_center)).getText());
		// Without the openLog preference the version has no V prefix.
		assertEquals("Version 4.10", ((TextView) activity.findViewById(R.id.version)).getText().toString());

		// Local pages come from the app's assets, in the help or declare folders, while the
		// privacy notice row opens CommonWebViewActivity with a remote address.
		Intent declare = clickAndGetStarted(activity, R.id.declare);
		assertEquals(WebViewActivity.class.getName(), declare.getComponent().getClassName());
		assertEquals("file:///android_asset/help/html-en/help_declare.html", declare.getStringExtra("URL"));
		assertEquals(R.string.help_declare, declare.getIntExtra("title_center", 0));

		Intent guide = clickAndGetStarted(activity, R.id.user_protect_guide);
		assertEquals("file:///android_asset/declare/Data_Protection_Guideline.html", guide.getStringExtra("URL"));
		assertEquals(R.string.user_protect_guide, guide.getIntExtra("title_center", 0));

		Intent openSource = clickAndGetStarted(activity, R.id.rl_open_source_info);
		assertEquals("file:///android_asset/declare/opensource.htm", openSource.getStringExtra("URL"));
		assertEquals(R.string.open_source_info, openSource.getIntExtra("title_center", 0));

		Intent experience = clickAndGetStarted(activity, R.id.user_experience);
		assertEquals(UserExperienceActivity.class.getName(), experience.getComponent().getClassName());

		Intent ccpa = clickAndGetStarted(activity, R.id.ccpa_privacy_notice);
		assertEquals(CommonWebViewActivity.class.getName(), ccpa.getComponent().getClassName());
		assertEquals("https://app.cloud.example/Base_newdmssbaseapp_viewWeb/ccpa_privacy_dmss_enUSA.html?client-id=karel-phone",
				ccpa.getStringExtra("URL"));

		activity.findViewById(R.id.title_left_image).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void versionShowsVWhenLoggingIsOn() {
		// Setting openLog to true in the dss_config preferences adds a V before the version
		// number.
		RuntimeEnvironment.getApplication().getSharedPreferences("dss_config", 0).edit().putBoolean("openLog", true).commit();
		assertEquals("Version V4.10", ((TextView) start().findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void fiveTapsShowTheDebugSectionAndTheSwitchKeepsDebugMode() {
		UniAboutActivity activity = start();
		View debug = activity.findViewById(R.id.debug_container);
		// Four taps on log_enter are not enough, and only the fifth shows the debug section.
		for (int i = 0; i < 4; i++) {
			activity.findViewById(R.id.log_enter).performClick();
		}
		assertEquals(View.GONE, debug.getVisibility());
		activity.findViewById(R.id.log_enter).performClick();
		assertEquals(View.VISIBLE, debug.getVisibility());

		// Letting a second of main looper time pass first keeps this switch tap from being taken
		// as a double tap of an earlier one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(R.id.debug_switch).performClick();
		assertTrue(ProviderManager.getDebugModeProvider().isDebugMode());
		// A second tap at once is taken for a double tap and ignored.
		activity.findViewById(R.id.debug_switch).performClick();
		assertTrue(ProviderManager.getDebugModeProvider().isDebugMode());

		// While it is on, the next visit shows the section straight away.
		assertEquals(View.VISIBLE, start().findViewById(R.id.debug_container).getVisibility());

		// Another second passes so this tap counts, and switching debug mode off hides the section
		// on the open screen at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(R.id.debug_switch).performClick();
		assertFalse(ProviderManager.getDebugModeProvider().isDebugMode());
		assertEquals(View.GONE, debug.getVisibility());
	}

	@Test
	public void theAgreementLabelFollowsTheStoredCountry() {
		// With no stored country the label is the service policy, and first_select_country "US" in
		// user_config switches it to terms and conditions.
		Context app = RuntimeEnvironment.getApplication();
		TextView label = (TextView) start().findViewById(R.id.registration_agreement_text);
		assertEquals(app.getString(R.string.user_register_service_policy), label.getText().toString());
		app.getSharedPreferences("user_config", 0).edit().putString("first_select_country", "US").commit();
		label = (TextView) start().findViewById(R.id.registration_agreement_text);
		assertEquals(app.getString(R.string.terms_Conditions), label.getText().toString());
	}
}
