/*
 * Robolectric test of the more-functions screen. Each guide row starts WebViewActivity with a
 * remote "URL" and a title string resource id in "title_center". That WebViewActivity, built from
 * the started intent, loads the URL into its web view and shows the title.
 */
package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mm.android.base.views.WebViewActivity;
import com.mm.karel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import android.webkit.WebView;

@RunWith(RobolectricTestRunner.class)
public class UniMoreFuncActivityTest {

	@Test
	public void theGuideRowsOpenTheirPagesWithTheirTitles() {
		UniMoreFuncActivity activity = Robolectric.buildActivity(UniMoreFuncActivity.class).setup().get();
		// Each intent is read right after its click, and getNextStartedActivity hands them out in
		// the order they were started.
		activity.findViewById(R.id.alexa).performClick();
		Intent alexa = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), alexa.getComponent().getClassName());
		assertEquals("https://app.cloud.example/Base_dmssbaseapp_viewWeb/guide_alexa.html", alexa.getStringExtra("URL"));
		assertEquals(R.string.me_more_func_alexa, alexa.getIntExtra("title_center", 0));

		activity.findViewById(R.id.google_home).performClick();
		Intent google = shadowOf(activity).getNextStartedActivity();
		assertEquals(R.string.me_more_func_google_home, google.getIntExtra("title_center", 0));

		// The web page screen loads the page and shows the title.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, google).setup().get();
		// getLastLoadedUrl shows what the page passed to its web view from the intent's URL extra.
		ShadowWebView web = Shadows.shadowOf((WebView) page.findViewById(R.id.web_view));
		assertEquals("https://app.cloud.example/Base_dmssbaseapp_viewWeb/guide_google.html", web.getLastLoadedUrl());
		// The title comes from the resource id in title_center, resolved to text.
		assertEquals(page.getString(R.string.me_more_func_google_home),
				((android.widget.TextView) page.findViewById(R.id.title_center)).getText().toString());
	}
}
