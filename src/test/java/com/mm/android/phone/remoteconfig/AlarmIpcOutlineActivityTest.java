/*
 * Runs the shared alarm screen tests from AlarmScreenTest against AlarmIpcOutlineActivity, whose
 * config arrives in the alamrNetInfo extra.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_TIME_SECTION;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmIpcOutlineActivityTest extends AlarmScreenTest<CFG_NET_MONITOR_ABORT_INFO> {
	@Override protected Class<? extends Activity> screen() { return AlarmIpcOutlineActivity.class; }
	@Override protected Class<CFG_NET_MONITOR_ABORT_INFO> kind() { return CFG_NET_MONITOR_ABORT_INFO.class; }
	@Override protected String configExtra() { return "alamrNetInfo"; }
	/**
	 * This config keeps its enable flag and event handler at the top level. Its weekly periods sit
	 * inside the handler's own time section, so week() reaches through stuEventHandler to get
	 * them.
	 */
	@Override protected CFG_ALARM_MSG_HANDLE handler(CFG_NET_MONITOR_ABORT_INFO c) { return c.stuEventHandler; }
	@Override protected boolean isEnabled(CFG_NET_MONITOR_ABORT_INFO c) { return c.bEnable; }
	@Override protected void setEnabled(CFG_NET_MONITOR_ABORT_INFO c, boolean on) { c.bEnable = on; }
	@Override protected CFG_TIME_SECTION[][] week(CFG_NET_MONITOR_ABORT_INFO c) { return c.stuEventHandler.stuTimeSection.stuTimeSection; }
}
