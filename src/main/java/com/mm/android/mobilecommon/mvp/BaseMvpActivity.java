/*
 * Runs the subclass's four setup steps in a fixed order after the base onCreate, so views exist
 * before the presenter is made and the presenter exists before data is loaded.
 */
package com.mm.android.mobilecommon.mvp;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseActivity;

/**
 * A screen built in four steps: its layout, its views, its presenter, then its data.
 */
public abstract class BaseMvpActivity<T> extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		initView();
		initPresenter();
		initData();
	}

	protected abstract void initLayout();

	protected abstract void initView();

	protected abstract void initPresenter();

	protected abstract void initData();
}
