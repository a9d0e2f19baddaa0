/*
 * Robolectric test of the help list. Its adapter holds HelpListItem rows whose ids are checked in
 * order, and a row tap opens that item's local help page. The right title image opens feedback in
 * WebViewActivity, and the right title text opens a remote feedback page for result with request
 * code 1.
 */
package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.base.views.WebViewActivity;
import com.mm.karel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniHelpListActivityTest {

	@Test
	public void rowsAreTheSupportedItemsAndTheCodesOwnAndOpenTheirPages() {
		UniHelpListActivity activity = Robolectric.buildActivity(UniHelpListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		List<String> ids = new ArrayList<>();
		// Collects each row's id in adapter order, so the assertion checks both which items pass
		// and their order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((UniHelpListActivity.HelpListItem) list.getAdapter().getItem(i)).getId());
		}
		// Item 7 is not in the supported list; -1 to -5 always pass; 8, 9, 11 and 10 are added.
		assertEquals(Arrays.asList("-1", "-2", "-3", "-4", "-5", "1", "2", "8", "9", "11", "10"), ids);

		// Position 5 is the row with id "1", the sixth entry, and it opens the playback help page.
		list.performItemClick(null, 5, 5);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("file:///android_asset/help/html-en/help_playback.html", page.getStringExtra("URL"));
		assertEquals(R.string.help_playback, page.getIntExtra("title_center", 0));

		// The right image and the right text are separate targets that open different feedback
		// screens.
		activity.findViewById(R.id.title_right_image).performClick();
		Intent feedback = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals(R.string.setting_feedback, feedback.getIntExtra("title_center", 0));

		activity.findViewById(R.id.title_right_text).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CommonWebViewActivity.class.getName(), forResult.intent.getComponent().getClassName());
		assertEquals(1, forResult.requestCode);
		assertEquals("https://app.vendor.example/feedback/feedback.jsp", forResult.intent.getStringExtra("URL"));
	}
}
