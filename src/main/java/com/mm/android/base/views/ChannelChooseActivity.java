/*
 * Lists a subset of channel names and keeps, in rows, the original channel index behind each list
 * row, so preselection and results are mapped between row positions and channel indexes. In single
 * mode a tap ends the screen at once; in multiple mode the save button in the title bar collects
 * every checked row.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.karel.R;

import java.util.ArrayList;

/**
 * Picks channels from "channelNames". With "type" 100 a tap picks one and returns its index as
 * "channelNum"; otherwise several are checked and save returns their indexes as "usefulChannel".
 * "usefulChannel" holds the indexes checked at the start, and "showlist", when given, the only
 * indexes listed.
 */
public class ChannelChooseActivity extends BaseActivity {
	/**
	 * rows.get(position) is the channel index shown at that position; for example with showlist
	 * [1, 3], rows is [1, 3], so row 1 stands for channel 3.
	 */
	private final ArrayList<Integer> rows = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listtree_fragment);
		Intent intent = getIntent();
		// Any other type, or none, gives multiple choice.
		final boolean single = intent.getIntExtra("type", 0) == 100;
		String[] names = intent.getStringArrayExtra("channelNames");
		ArrayList<Integer> showList = intent.getIntegerArrayListExtra("showlist");
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < names.length; i++) {
			// Without showlist every channel is listed, in order.
			if (showList == null || showList.contains(i)) {
				rows.add(i);
				titles.add(names[i]);
			}
		}
		initTitleBar(getText(R.string.remote_channel));
		final ListView list = (ListView) findViewById(R.id.list);
		list.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, single ? android.R.layout.simple_list_item_single_choice
				: android.R.layout.simple_list_item_multiple_choice, titles));
		int[] checked = intent.getIntArrayExtra("usefulChannel");
		for (int i = 0; checked != null && i < checked.length; i++) {
			// Preselected channels that are not listed are skipped, and each listed one is checked
			// at its row position, not its channel index.
			if (rows.contains(checked[i])) {
				list.setItemChecked(rows.indexOf(checked[i]), true);
			}
		}
		if (single) {
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The result is the channel index, not the tapped row position.
					setResult(RESULT_OK, new Intent().putExtra("channelNum", rows.get(position)));
					finish();
				}
			});
			// Single mode stops here, so it never gets the save button.
			return;
		}
		ImageView save = (ImageView) findViewById(R.id.title_right_image);
		save.setBackgroundResource(R.drawable.title_save_btn);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SparseBooleanArray positions = list.getCheckedItemPositions();
				ArrayList<Integer> chosen = new ArrayList<Integer>();
				for (int i = 0; i < rows.size(); i++) {
					// The loop covers every row, so rows never touched read as false and are left
					// out.
					if (positions.get(i)) {
						chosen.add(rows.get(i));
					}
				}
				int[] useful = new int[chosen.size()];
				for (int i = 0; i < useful.length; i++) {
					useful[i] = chosen.get(i);
				}
				setResult(RESULT_OK, new Intent().putExtra("usefulChannel", useful));
				finish();
			}
		});
	}
}
