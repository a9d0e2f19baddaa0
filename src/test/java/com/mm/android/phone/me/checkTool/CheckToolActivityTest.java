/*
 * Exercises the check tool grid. start() builds the activity, and tap() clicks a grid cell and
 * returns the intent it started. The tests feed that intent into the next screen to follow the
 * push tool and the wifi tool through to their results.
 */
package com.mm.android.phone.me.checkTool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.karel.R;
import com.mm.karel.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class CheckToolActivityTest {

	private static CheckToolActivity start() {
		return Robolectric.buildActivity(CheckToolActivity.class).setup().get();
	}

	/**
	 * performItemClick needs a view, so one is made from the grid's own adapter for that position,
	 * and the position doubles as the id. The returned intent is taken off the started queue.
	 */
	private static Intent tap(CheckToolActivity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.tool_grid);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void thePushToolListsTheDevicesAndChecksNotifications() {
		// One stored device gives the device list a single row. With no wifi setting in the
		// provider preferences, the grid holds only the push tool.
		Store.addDevice("Front door", "127.0.4.1", 37777, "admin", "admin123");
		CheckToolActivity activity = start();
		GridView grid = (GridView) activity.findViewById(R.id.tool_grid);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(CheckToolActivity.TOOL_PUSH, grid.getAdapter().getItem(0));

		Intent select = tap(activity, 0);
		assertEquals(CheckToolDeviceSelectActivity.class.getName(), select.getComponent().getClassName());
		CheckToolDeviceSelectActivity devices = Robolectric.buildActivity(CheckToolDeviceSelectActivity.class, select).setup().get();
		ListView list = (ListView) devices.findViewById(R.id.list);
		assertEquals("Front door", list.getAdapter().getItem(0));
		// Clicking the device writes its name, a colon and the push-on text into the result view.
		list.performItemClick(null, 0, 0);
		assertEquals("Front door: " + devices.getString(R.string.check_tool_push_on),
				((TextView) devices.findViewById(R.id.push_check_result)).getText().toString());
	}

	@Test
	public void theWifiToolComesFirstWhenSetAndShowsTheCurrentWifi() {
		Context app = RuntimeEnvironment.getApplication();
		// Setting wifi_check_config to "on" adds the wifi tool ahead of push, so the grid grows to
		// two cells.
		app.getSharedPreferences("provider", 0).edit().putString("wifi_check_config", "on").commit();
		CheckToolActivity activity = start();
		GridView grid = (GridView) activity.findViewById(R.id.tool_grid);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(CheckToolActivity.TOOL_WIFI, grid.getAdapter().getItem(0));

		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(info).setRssi(-50);
		shadowOf(info).setNetworkId(3);
		// The connection info is set before the tap so that the wifi page, created afterwards,
		// reads this network. An RSSI of -50 is expected to show as signal level 4.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		Intent wifi = tap(activity, 0);
		assertEquals(WifiCheckActivity.class.getName(), wifi.getComponent().getClassName());
		WifiCheckActivity page = Robolectric.buildActivity(WifiCheckActivity.class, wifi).setup().get();
		assertEquals(true, ((TextView) page.findViewById(R.id.wifi_name)).getText().toString().contains("HomeNet"));
		assertEquals(page.getString(R.string.check_tool_wifi_signal, 4), ((TextView) page.findViewById(R.id.wifi_signal)).getText().toString());
	}
}
