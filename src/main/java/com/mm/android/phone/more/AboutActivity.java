/*
 * Shows the About screen: the app version, a logo, and rows for the declaration, the data
 * protection guideline, the guide and user experience. initView reads the version, picks the logo
 * background and registers the rows. onClick routes each row to a helper that starts the target
 * activity with a slide-in transition, and leaving uses the reverse slide.
 */
package com.mm.android.phone.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.views.WebViewActivity;
import com.mm.android.provider.ProviderManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.karel.R;

import java.util.Locale;

public class AboutActivity extends BaseMvpActivity implements View.OnClickListener {

	/**
	 * Read in initView and used by refreshVersionText; if the package lookup throws,
	 * refreshVersionText is not reached.
	 */
	private PackageInfo packageInfo;
	private int count;
	private TextView versionText;

	@Override
	protected void initLayout() {
		setContentView(R.layout.about);
	}

	@Override
	protected void initView() {
		ImageView leftBackBtn = (ImageView) findViewById(R.id.title_left_image);
		leftBackBtn.setBackgroundResource(R.drawable.title_btn_back);
		leftBackBtn.setVisibility(View.VISIBLE);
		leftBackBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.title_center)).setText(R.string.help_title_about);
		versionText = (TextView) findViewById(R.id.version);
		try {
			// The "openLog" flag in the "dss_config" preferences chooses the version format and
			// defaults to false.
			SharedPreferences preferences = getSharedPreferences("dss_config", Context.MODE_PRIVATE);
			boolean isPrint = preferences.getBoolean("openLog", false);
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Called only after packageInfo is assigned, since it reads versionName.
			refreshVersionText(isPrint);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.checkversion).setOnClickListener(this);
		findViewById(R.id.declare).setOnClickListener(this);
		findViewById(R.id.user_protect_guide).setOnClickListener(this);
		View logo = findViewById(R.id.log_enter);
		logo.setOnClickListener(this);

		//由于两个APP的图标不同，导致layout显示页不同。
		String appName = "DMSS";
		// The logo background is chosen from the variant name. The final branch sets the base icon
		// only when the app provider reports a base version; otherwise the layout's own background
		// stays.
		if ("Lite".equals(appName)) {
			logo.setBackgroundResource(R.drawable.about_icon_base_lite);
		} else if ("Plus".equals(appName)) {
			logo.setBackgroundResource(R.drawable.about_icon_base_plus);
		} else if ("EasyViewerLite".equals(appName)) {
			logo.setBackgroundResource(R.drawable.about_icon_oversea_lite);
		} else if ("EasyViewerPlus".equals(appName)) {
			logo.setBackgroundResource(R.drawable.about_icon_oversea_plus);
		} else if ("Pad".equals(appName)) {
			logo.setBackgroundResource(R.drawable.about_icon_hd);
		} else if ("PadLite".equals(appName)) {
			logo.setBackgroundResource(R.drawable.about_icon_base_plus);
		} else {
			if (ProviderManager.getAppProvider().isBaseVersion()) {
				logo.setBackgroundResource(R.drawable.about_icon_base_plus);
			}
		}

		View guide = findViewById(R.id.new_fun_introduction);
		guide.setOnClickListener(this);
		// The guide row is registered but hidden, so openGuide is reached only if this visibility
		// is changed.
		guide.setVisibility(View.GONE);

		findViewById(R.id.user_experience).setOnClickListener(this);
	}

	@Override
	protected void initPresenter() {

	}

	@Override
	protected void initData() {
		count = 0;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_image:
				finishWithAnimation();
				break;
			case R.id.declare:
				openDeclare();
				break;
			case R.id.new_fun_introduction:
				openGuide();
				break;
			case R.id.user_protect_guide:
				openProtectGuide();
				break;
			case R.id.user_experience:
				openUserExperience();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back plays the reverse slide and then still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithAnimation();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void finishWithAnimation() {
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	/**
	 * 打开 申明页面
	 */
	private void openDeclare() {
		// Picks the Chinese or English asset folder from the device language. Any language other
		// than "zh" gets English; for example, "fr" loads html-en/help_declare.html.
		String fileUrl = "file:///android_asset/help/html-" + (Locale.getDefault().getLanguage().equals("zh") ? "zh/" : "en/");
		fileUrl += "help_declare.html";
		//创建一个显式的Intent
		Intent i = new Intent();
		i.putExtra("URL", fileUrl);
		// WebViewActivity receives the page under "URL" and a string resource id under
		// "title_center".
		i.putExtra("title_center", R.string.help_declare);
		i.setClass(AboutActivity.this, WebViewActivity.class);
		startActivityForResult(i, 1);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	/**
	 * 打开 引导页面
	 */
	private void openGuide() {
		//创建一个显式的Intent
		Intent i = new Intent();
		// Tells GuideActivity it was opened from here, so it shows the cancellable guide rather
		// than the countdown guide.
		i.putExtra("isCanCanle", true);
		i.setClass(AboutActivity.this, GuideActivity.class);
		startActivityForResult(i, 2);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	/**
	 * 打开 用户保护指南
	 */
	private void openProtectGuide() {
		String fileUrl = "Data_Protection_Guideline.html";
		String language = Locale.getDefault().getLanguage();
		// Same language rule as openDeclare: "zh" selects the _CN file and every other language
		// selects the default file.
		if (language.equals("zh")) {
			fileUrl = "Data_Protection_Guideline_CN.html";
		}
		fileUrl = "file:///android_asset/declare/" + fileUrl;

		//创建一个显式的Intent
		Intent i = new Intent();
		i.putExtra("URL", fileUrl);
		i.putExtra("title_center", R.string.user_protect_guide);
		i.setClass(AboutActivity.this, WebViewActivity.class);
		startActivityForResult(i, 1);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	private void openUserExperience(){
		Intent intent = new Intent();
		intent.setClass(AboutActivity.this,UserExperienceActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	private void refreshVersionText(boolean isShowDebug){
		// With logging enabled, a "V" is placed between the label and versionName; otherwise the
		// two are joined directly.
		if(isShowDebug){
			versionText.setText(getString(R.string.help_version_code) + "V" + packageInfo.versionName);
		} else {
			versionText.setText(getString(R.string.help_version_code) + packageInfo.versionName);
		}
	}
}
