/*
 * Runs the shared alarm screen tests from AlarmScreenTest against AlarmboxInActivity, reading its
 * config from the alamrNetInfo extra.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_TIME_SECTION;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmboxInActivityTest extends AlarmScreenTest<CFG_LOCAL_EXT_ALARME_INFO> {
	@Override protected Class<? extends Activity> screen() { return AlarmboxInActivity.class; }
	@Override protected Class<CFG_LOCAL_EXT_ALARME_INFO> kind() { return CFG_LOCAL_EXT_ALARME_INFO.class; }
	@Override protected String configExtra() { return "alamrNetInfo"; }
	@Override protected CFG_ALARM_MSG_HANDLE handler(CFG_LOCAL_EXT_ALARME_INFO c) { return c.stuEventHandler; }
	@Override protected boolean isEnabled(CFG_LOCAL_EXT_ALARME_INFO c) { return c.bEnable; }
	@Override protected void setEnabled(CFG_LOCAL_EXT_ALARME_INFO c, boolean on) { c.bEnable = on; }
	/**
	 * The weekly periods sit two levels down: inside the event handler's stuTimeSection, whose own
	 * stuTimeSection array holds them.
	 */
	@Override protected CFG_TIME_SECTION[][] week(CFG_LOCAL_EXT_ALARME_INFO c) { return c.stuEventHandler.stuTimeSection.stuTimeSection; }
}
