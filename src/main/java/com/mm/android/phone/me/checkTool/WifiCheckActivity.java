/*
 * Screen that reads the current Wi-Fi connection once, at creation, and shows its name and a
 * signal level from 0 to 4.
 */
package com.mm.android.phone.me.checkTool;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.karel.R;

/**
 * Shows the phone's current Wi-Fi: its name and signal level.
 */
public class WifiCheckActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_check);
		initTitleBar(getText(R.string.check_tool_wifi));
		// The application context is used for the Wi-Fi service, so the manager does not hold this
		// activity.
		WifiInfo info = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		TextView name = (TextView) findViewById(R.id.wifi_name);
		TextView signal = (TextView) findViewById(R.id.wifi_signal);
		// A network id of -1 means not connected; the signal line then keeps its layout text.
		if (info == null || info.getNetworkId() == -1) {
			name.setText(R.string.check_tool_wifi_none);
		} else {
			name.setText(info.getSSID());
			// calculateSignalLevel maps the RSSI onto 5 levels, 0 to 4, with stronger signals
			// giving higher levels.
			signal.setText(getString(R.string.check_tool_wifi_signal, WifiManager.calculateSignalLevel(info.getRssi(), 5)));
		}
	}
}
