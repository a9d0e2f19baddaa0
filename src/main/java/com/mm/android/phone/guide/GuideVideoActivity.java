package com.mm.android.phone.guide;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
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
		((TextView) findViewById(R.id.title_center)).setText(R.string.guide_video);
		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setBackgroundResource(R.drawable.title_btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		VideoView video = (VideoView) findViewById(R.id.guide_video_view);
		video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.guide_video));
		video.start();
	}
}
