/*
 * Screen with one switch whose selected state mirrors the "user_experience" flag in the
 * "dss_config" preferences; the flag is false when never set.
 */
package com.mm.android.phone.more;

import android.os.Bundle;
import android.view.View;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.karel.R;

/**
 * A switch to join or leave the user experience programme; the choice is kept.
 */
public class UserExperienceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_experience);
		initTitleBar(getText(R.string.user_experience));
		View joinSwitch = findViewById(R.id.user_experience_switch);
		joinSwitch.setSelected(getSharedPreferences("dss_config", MODE_PRIVATE).getBoolean("user_experience", false));
		joinSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view is flipped first and its new state is what gets stored, so the screen
				// and the saved flag agree; apply saves in the background.
				v.setSelected(!v.isSelected());
				getSharedPreferences("dss_config", MODE_PRIVATE).edit().putBoolean("user_experience", v.isSelected()).apply();
			}
		});
	}
}
