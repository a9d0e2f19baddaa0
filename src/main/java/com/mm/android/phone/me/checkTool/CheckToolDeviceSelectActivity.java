/*
 * Screen listing every stored device by name; tapping one reports whether the app may show
 * notifications. The names are copied once at creation. That same list is both the adapter's data
 * and the lookup for the tapped row, so the positions always match.
 */
package com.mm.android.phone.me.checkTool;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.karel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices on the phone; picking one shows its push check: whether the phone lets the app
 * show notifications.
 */
public class CheckToolDeviceSelectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_tool_device_select);
		initTitleBar(getText(R.string.check_tool_push));
		final List<String> names = new ArrayList<String>();
		// A snapshot only: devices added or removed later appear only after the screen is
		// reopened.
		for (Device device : DeviceManager.instance().getAllDevices()) {
			names.add(device.getName());
		}
		final TextView result = (TextView) findViewById(R.id.push_check_result);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Checked at each tap, so a change made in system settings shows on the next tap.
				// The answer covers the whole app, so every device shows the same state.
				boolean enabled = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).areNotificationsEnabled();
				result.setText(names.get(position) + ": "
						+ getString(enabled ? R.string.check_tool_push_on : R.string.check_tool_push_off));
			}
		});
	}
}
