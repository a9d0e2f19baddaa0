/*
 * Follows the first-run guide. A launcher start of the main page redirects to GuideActivity until
 * the start_guide preference records a finished run. The guide counts down and then opens the main
 * page, and assertOpensTheMainPage() checks the state that every way out of the guide must leave.
 */
package com.mm.android.phone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mm.android.phone.main.MainActivity;
import com.mm.karel.R;
import com.mm.karel.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/**
	 * The preference is read with a default of true, so a guide that finished without writing
	 * isFirstIn fails here.
	 */
	private static Intent assertOpensTheMainPage(GuideActivity guide) {
		assertTrue(guide.isFinishing());
		Context app = RuntimeEnvironment.getApplication();
		assertFalse(app.getSharedPreferences("start_guide", 0).getBoolean("isFirstIn", true));
		Intent main = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return main;
	}

	@Test
	public void theLauncherShowsTheGuideOnlyOnTheFirstStart() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// No preference is written first, so the main page sees a first start, finishes, and
		// starts the guide.
		MainActivity first = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(first.isFinishing());
		Intent guideIntent = shadowOf(first).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();

		TextView time = (TextView) guide.findViewById(R.id.guide_time);
		List<String> shown = new ArrayList<>();
		// Store.await polls until the guide finishes. Each pass records the countdown text only
		// when it is non-empty and differs from the last entry, so shown holds each distinct value
		// once, in order.
		Store.await(() -> {
			String now = time.getText().toString();
			if (!now.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(now))) {
				shown.add(now);
			}
			return guide.isFinishing();
		});
		// The count starts at 04 and must reach 00 before the guide moves on.
		assertEquals("04", shown.get(0));
		assertTrue(shown.contains("00"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, assertOpensTheMainPage(guide)).setup().get();
		assertFalse(main.isFinishing());
		assertTrue(main.findViewById(R.id.main_about).isShown());

		// The same launcher intent now lands on the main page itself, because the guide wrote the
		// flag.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertFalse(again.isFinishing());
		assertEquals(null, shadowOf(again).getNextStartedActivity());
		assertTrue(again.findViewById(R.id.main_about).isShown());
	}

	@Test
	public void skipOpensTheMainPageAtOnce() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Back is refused on the first-run guide.
		assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertFalse(guide.isFinishing());
		guide.findViewById(R.id.gudie_btn).performClick();
		assertOpensTheMainPage(guide);
	}

	@Test
	public void theDismissibleGuideClosesOnBack() {
		// With isCanCanle set, the guide may be dismissed: back finishes it and, unlike the
		// first-run path, starts nothing.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("isCanCanle", true);
		Activity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		guide.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(guide.isFinishing());
		assertEquals(null, shadowOf(guide).getNextStartedActivity());
	}
}
