/*
 * Lets the user pick one entry from a list of titles and returns it at once. The caller's eventId
 * is copied back unchanged, 0 when missing, and the choice goes back under the same key and list
 * type the preselection came in on.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.karel.R;

import java.util.ArrayList;

/**
 * A single-choice list of the extra "item_titles" under the extra "title", with the first of
 * "item_selected_ids" checked. A tap returns RESULT_OK with "eventId" and the tapped index in
 * "item_selected_ids".
 */
public class CommonSpinnerActivityNew extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listtree_fragment);
		// Final so the click listener can read eventId from it later.
		final Intent intent = getIntent();
		initTitleBar(intent.getStringExtra("title"));
		ListView list = (ListView) findViewById(R.id.list);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				intent.getStringArrayListExtra("item_titles")));
		ArrayList<Integer> selected = intent.getIntegerArrayListExtra("item_selected_ids");
		if (selected != null && !selected.isEmpty()) {
			// Only the first preselected index counts, and it is a list position, like the result.
			list.setItemChecked(selected.get(0), true);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<Integer> chosen = new ArrayList<Integer>();
				// Single choice, so the returned list always holds exactly one index.
				chosen.add(position);
				Intent result = new Intent();
				result.putExtra("eventId", intent.getIntExtra("eventId", 0));
				result.putIntegerArrayListExtra("item_selected_ids", chosen);
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}
}
