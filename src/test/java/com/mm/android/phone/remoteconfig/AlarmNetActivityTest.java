/*
 * Runs the shared alarm screen tests from AlarmScreenTest against AlarmNetActivity, whose config
 * comes in the alamrNetInfo extra.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_TIME_SECTION;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmNetActivityTest extends AlarmScreenTest<CFG_NETALARMIN_INFO> {
	@Override protected Class<? extends Activity> screen() { return AlarmNetActivity.class; }
	@Override protected Class<CFG_NETALARMIN_INFO> kind() { return CFG_NETALARMIN_INFO.class; }
	@Override protected String configExtra() { return "alamrNetInfo"; }
	@Override protected CFG_ALARM_MSG_HANDLE handler(CFG_NETALARMIN_INFO c) { return c.stuEventHandler; }
	@Override protected boolean isEnabled(CFG_NETALARMIN_INFO c) { return c.bEnable; }
	@Override protected void setEnabled(CFG_NETALARMIN_INFO c, boolean on) { c.bEnable = on; }
	/**
	 * This config keeps its weekly periods directly in its own stuTimeSection rather than inside
	 * the event handler.
	 */
	@Override protected CFG_TIME_SECTION[][] week(CFG_NETALARMIN_INFO c) { return c.stuTimeSection; }
}
