/*
 * Entry screen: on launch it either hands over to the guide and closes, or shows a title and five
 * rows, each opening a screen through goToActivity. Both first-time checks use the "start_guide"
 * preferences. isFirstIn is only read here. isFirstMain is cleared here the first time the page
 * appears, together with the offer of the guide video.
 */
package com.mm.android.phone.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.phone.kotlin.UniAboutActivity;
import com.mm.android.phone.kotlin.UniHelpListActivity;
import com.mm.android.phone.kotlin.UniLocalSettingActivity;
import com.mm.android.phone.kotlin.UniMoreFuncActivity;
import com.mm.android.phone.main.dialog.GuideVideoDialog;
import com.mm.android.phone.me.checkTool.CheckToolActivity;
import com.mm.android.phone.more.GuideActivity;
import com.mm.karel.R;

/**
 * The launcher and main page: a row for each screen that needs no caller data. The first time it
 * opens it offers the guide video.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences preferences = getSharedPreferences("start_guide", MODE_PRIVATE);
		if (preferences.getBoolean("isFirstIn", true)) {
			// The first start shows the guide, which comes back here when it ends.
			goToActivity(GuideActivity.class);
			// Finishing and returning before setContentView leaves this screen out of the back
			// stack and touches no views.
			finish();
			return;
		}
		setContentView(R.layout.main_page);
		((TextView) findViewById(R.id.title_center)).setText(R.string.app_name);
		for (int id : new int[] { R.id.main_about, R.id.main_help, R.id.main_local_setting, R.id.main_more_func,
				R.id.main_check_tool }) {
			findViewById(id).setOnClickListener(this);
		}
		if (preferences.getBoolean("isFirstMain", true)) {
			// Cleared before the dialog shows, so the dialog is offered once even if the activity
			// is recreated while it is open; apply writes in the background.
			preferences.edit().putBoolean("isFirstMain", false).apply();
			new GuideVideoDialog(this).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the five rows set up in onCreate get this listener; any other id does nothing.
		int id = v.getId();
		if (id == R.id.main_about) {
			goToActivity(UniAboutActivity.class);
		} else if (id == R.id.main_help) {
			goToActivity(UniHelpListActivity.class);
		} else if (id == R.id.main_local_setting) {
			goToActivity(UniLocalSettingActivity.class);
		} else if (id == R.id.main_more_func) {
			goToActivity(UniMoreFuncActivity.class);
		} else if (id == R.id.main_check_tool) {
			goToActivity(CheckToolActivity.class);
		}
	}
}
