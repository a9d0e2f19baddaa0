/*
 * Runs a guide in one of two modes, chosen by the "isCanCanle" extra. Without the extra, a single
 * page with a skip button is shown while a Timer counts down on a background thread and posts each
 * tick to the handler. The handler updates the label, and once the count passes zero it sets
 * isFirstIn to false and opens the main screen. With the extra, a page adapter is shown that the
 * user can leave with back, returning to the caller with a slide animation.
 */
package com.mm.android.phone.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mm.android.provider.ProviderManager;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.phone.more.adapter.ViewPagerAdapter;
import com.mm.android.phone.more.adapter.ViewPagerNewAdapter;
import com.mm.karel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private boolean canCancel;
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private ViewPagerNewAdapter mAdapter;
	private List<View> pages;
	private int[] guideResId;
	private int countdown;
	private TextView timeText;
	private Timer timer;
	/**
	 * Created on the activity's thread, so the timer's ticks are handled there and can safely
	 * update timeText.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					timeText.setText("0" + msg.arg1);
					// countdown is already one lower than msg.arg1, so it is -1 after the tick
					// showing "00". The first tick comes at 100 ms and then one every second,
					// showing 04 down to 00, so the guide ends about 4.1 s after it starts.
					if (countdown < 0) {
						countdown = 4;
						markFirstInDone();
						finishGuide();
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		readIntentExtras();
		if (canCancel) {
			initNewGuideView();
		} else {
			initGuideView();
			startCountdown();
		}

	}

	private void readIntentExtras() {
		canCancel = getIntent().getBooleanExtra("isCanCanle", false);
		countdown = 4;
	}

	private void initGuideView() {

		LayoutInflater mLi = LayoutInflater.from(this);
		pages = new ArrayList<View>();
		View view = mLi.inflate(R.layout.guide_new, null);
		pages.add(view);

		view.findViewById(R.id.gudie_btn).setOnClickListener(new SkipClickListener());
		timeText = (TextView) view.findViewById(R.id.guide_time);

		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		adapter = new ViewPagerAdapter(pages);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}

	private void startCountdown() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = countdown;
				// Counted down before sending, so the handler sees the new value with the tick.
				countdown--;
				handler.sendMessage(msg);
			}
		}, 100, 1000);
	}

	private void initNewGuideView() {
		guideResId = new int[0];

		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		mAdapter = new ViewPagerNewAdapter(guideResId, this);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(this);
	}


	private void finishGuide() {
		timer.cancel();
		if (canCancel) {
			closeWithAnimation();
		} else {
			ProviderManager.getMainProvider().goToMain(GuideActivity.this, null);
			finish();
		}
	}

	private void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	private void markFirstInDone() {
		SharedPreferences preferences = getSharedPreferences("start_guide",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		// commit writes synchronously, so the flag is stored before the main screen opens.
		editor.commit();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In countdown mode the back key is consumed and ignored, so the guide ends only by the
		// timer or by the skip button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canCancel) {
				closeWithAnimation();
			} else {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// timer is null in the cancellable mode, hence the check; cancelling it stops further
		// ticks once the activity is gone.
		if (null != timer) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private class SkipClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// In the cancellable mode skip just closes the guide; otherwise it ends the guide
			// early, the same way the countdown does.
			if (canCancel) {
				closeWithAnimation();
			} else {
				markFirstInDone();
				finishGuide();
			}
		}
	}
}
