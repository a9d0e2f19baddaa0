/*
 * Robolectric test that the guide video screen loads the raw guide_video resource through an
 * android.resource URI built on the package name, starts it at once, and closes on the title's
 * back image.
 */
package com.mm.android.phone.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.mm.karel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class GuideVideoActivityTest {

	@Test
	public void playsTheClipAndBackCloses() {
		GuideVideoActivity activity = Robolectric.buildActivity(GuideVideoActivity.class).setup().get();
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.guide_video_view));
		assertEquals("android.resource://com.mm.karel/" + R.raw.guide_video, video.getVideoURIString());
		// START is the shadow's state once start() has been called on the view.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		activity.findViewById(R.id.title_left_image).performClick();
		assertTrue(activity.isFinishing());
	}
}
