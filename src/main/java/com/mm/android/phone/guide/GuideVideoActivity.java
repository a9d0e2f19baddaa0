/*
 * Screen that loads the guide video from the app's raw resources into its VideoView and starts it
 * at once.
 */
package com.mm.android.phone.guide;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.karel.R;

/**
 * Plays the guide video; back closes it.
 */
public class GuideVideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_video);
		initTitleBar(getText(R.string.guide_video));
		VideoView video = (VideoView) findViewById(R.id.guide_video_view);
		video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.guide_video));
		video.start();
	}
}
