/*
 * Checks the about page: its title and version text, and its rows. The declaration and data
 * protection rows open the web page for a result, passing the page's file URL. The user experience
 * row starts its own screen, and the title bar's left image finishes the page.
 */
package com.mm.android.phone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mm.android.base.views.WebViewActivity;
import com.mm.karel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void rowsOpenTheirPagesAndBackCloses() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(activity.getString(R.string.help_title_about), ((TextView) activity.findViewById(R.id.title_center)).getText());
		assertEquals("Version 4.10", ((TextView) activity.findViewById(R.id.version)).getText().toString());
		// The standard build is a base version, so the logo is shown.
		assertNotNull(activity.findViewById(R.id.log_enter).getBackground());

		activity.findViewById(R.id.declare).performClick();
		// These rows start the web page for a result, so the intent is read from the for-result
		// queue.
		Intent declare = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(WebViewActivity.class.getName(), declare.getComponent().getClassName());
		assertEquals("file:///android_asset/help/html-en/help_declare.html", declare.getStringExtra("URL"));

		activity.findViewById(R.id.user_protect_guide).performClick();
		Intent guide = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("file:///android_asset/declare/Data_Protection_Guideline.html", guide.getStringExtra("URL"));
		// The title is passed as a string resource id rather than as text, so it is compared with
		// the id itself.
		assertEquals(R.string.user_protect_guide, guide.getIntExtra("title_center", 0));

		activity.findViewById(R.id.user_experience).performClick();
		// This row uses a plain start, so its intent is read from the ordinary started queue.
		assertEquals(UserExperienceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.title_left_image).performClick();
		assertTrue(activity.isFinishing());
	}
}
