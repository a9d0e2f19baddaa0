/*
 * Runs the shared alarm screen tests from AlarmScreenTest against AlarmIpcOutsideActivity, which
 * takes its config in the alamrNetInfo extra.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_TIME_SECTION;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmIpcOutsideActivityTest extends AlarmScreenTest<CFG_EXALARMINPUT_INFO> {
	@Override protected Class<? extends Activity> screen() { return AlarmIpcOutsideActivity.class; }
	@Override protected Class<CFG_EXALARMINPUT_INFO> kind() { return CFG_EXALARMINPUT_INFO.class; }
	@Override protected String configExtra() { return "alamrNetInfo"; }
	/**
	 * This config holds its enable flag, its event handler and the weekly periods inside that
	 * handler under stuAlarmIn, so each accessor goes through stuAlarmIn first.
	 */
	@Override protected CFG_ALARM_MSG_HANDLE handler(CFG_EXALARMINPUT_INFO c) { return c.stuAlarmIn.stuEventHandler; }
	@Override protected boolean isEnabled(CFG_EXALARMINPUT_INFO c) { return c.stuAlarmIn.bEnable; }
	@Override protected void setEnabled(CFG_EXALARMINPUT_INFO c, boolean on) { c.stuAlarmIn.bEnable = on; }
	@Override protected CFG_TIME_SECTION[][] week(CFG_EXALARMINPUT_INFO c) { return c.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection; }
}
