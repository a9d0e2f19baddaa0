/*
 * Editor for the week's alarm periods passed in the "time" extra. onCreate parses each entry into
 * a row of seven ints in periods. The adapter draws one row per entry and edits those arrays in
 * place, through pickTime and the switch. The save button formats the arrays back into strings and
 * returns them. setResult is called only by save.
 */
package com.mm.android.phone.remoteconfig;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.karel.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The week's alarm periods: the 42 "time" entries ("mask HH:MM:SS-HH:MM:SS", 7 days by 6 periods),
 * a row each that can be switched on or off and whose start and end can be changed. Save returns
 * the 42 entries in the same order and form.
 */
public class DetectShowActivity extends BaseActivity {
	/** Per entry: mask, begin hour, minute, second, end hour, minute, second. */
	private int[][] periods;
	private String[] days;
	private PeriodAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listtree_fragment);
		days = getResources().getStringArray(R.array.detect_days);
		// The caller must supply this extra; without it, times is null.
		ArrayList<String> times = getIntent().getStringArrayListExtra("time");
		periods = new int[times.size()][];
		for (int i = 0; i < periods.length; i++) {
			// Space, colon and hyphen all split, so "1 08:00:00-12:00:00" becomes the seven
			// numbers 1, 8, 0, 0, 12, 0, 0; parseInt reads leading zeros as decimal. Each entry
			// must yield at least seven numbers, because save and the rows read indexes 0 to 6.
			String[] parts = times.get(i).split("[ :-]");
			periods[i] = new int[parts.length];
			for (int j = 0; j < parts.length; j++) {
				periods[i][j] = Integer.parseInt(parts[j]);
			}
		}
		initTitleBar(getText(R.string.remote_period));
		ImageView save = (ImageView) findViewById(R.id.title_right_image);
		save.setBackgroundResource(R.drawable.title_save_btn);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> result = new ArrayList<String>();
				for (int[] p : periods) {
					// Fields are zero-padded back to two digits, so [1, 8, 0, 0, 12, 0, 0] becomes
					// "1 08:00:00-12:00:00"; Locale.US keeps the digits ASCII whatever the phone's
					// language.
					result.add(String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", p[0], p[1], p[2], p[3], p[4], p[5], p[6]));
				}
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("time", result));
				finish();
			}
		});
		adapter = new PeriodAdapter();
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
	}

	/** Lets the user pick the start (offset 1) or end (offset 4) of a period. */
	private void pickTime(final int[] period, final int offset) {
		// Opens on the period's current hour and minute in 24-hour mode. The picker has no
		// seconds, so they are reset to 0. Writing into period changes the array held in periods,
		// which save reads.
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				period[offset] = hourOfDay;
				period[offset + 1] = minute;
				period[offset + 2] = 0;
				adapter.notifyDataSetChanged();
			}
		}, period[offset], period[offset + 1], true).show();
	}

	private class PeriodAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return periods.length;
		}

		@Override
		public int[] getItem(int position) {
			return periods[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field and listener is set again on each call; otherwise
			// a reused row would keep showing and editing another entry.
			View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.detect_item, parent, false);
			final int[] p = getItem(position);
			((TextView) row.findViewById(R.id.detect_day)).setText(days[position / 6] + " " + (position % 6 + 1));
			TextView begin = (TextView) row.findViewById(R.id.detect_begin);
			begin.setText(String.format(Locale.US, "%02d:%02d", p[1], p[2]));
			begin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickTime(p, 1);
				}
			});
			TextView end = (TextView) row.findViewById(R.id.detect_end);
			end.setText(String.format(Locale.US, "%02d:%02d", p[4], p[5]));
			end.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickTime(p, 4);
				}
			});
			View onSwitch = row.findViewById(R.id.detect_switch);
			onSwitch.setSelected(p[0] != 0);
			onSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any non-zero mask counts as on. Switching off writes 0 and switching back on
					// writes 1, so a mask other than 1 is not restored.
					p[0] = p[0] != 0 ? 0 : 1;
					v.setSelected(p[0] != 0);
				}
			});
			return row;
		}
	}
}
