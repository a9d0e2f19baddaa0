/*
 * Shows a grid of diagnostic tools and opens the chosen one. initData builds a list of tool keys,
 * always adding the push entry and adding the Wi-Fi entry only when a Wi-Fi check config is
 * present. onItemClick maps the tapped key to its activity.
 */
package com.mm.android.phone.me.checkTool;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.adapter.CheckToolAdapter;
import com.mm.android.provider.ProviderManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.karel.R;

import java.util.ArrayList;
import java.util.List;

public class CheckToolActivity extends BaseMvpActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Keys stored in the grid list and compared in onItemClick, so a new tool needs both a key
	 * here and a branch there.
	 */
	public static final String TOOL_WIFI = "TOOL_WIFI";
	public static final String TOOL_PUSH = "TOOL_PUSH";

	private GridView toolGrid;
	private CheckToolAdapter toolAdapter;
	private List<String> toolList;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_check_tool);
	}

	@Override
	protected void initView() {
		ImageView leftBackBtn = (ImageView) findViewById(R.id.title_left_image);
		leftBackBtn.setBackgroundResource(R.drawable.title_btn_back);
		leftBackBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.title_center)).setText(R.string
				.mobile_common_check_tool);
		toolGrid = (GridView) findViewById(R.id.tool_grid);
	}

	@Override
	protected void initPresenter() {

	}

	@Override
	protected void initData() {
		toolAdapter = new CheckToolAdapter(this, R.layout.check_tool_item);
		toolList = new ArrayList<>();
		// An empty or null config string leaves the Wi-Fi tool out, so the grid then holds only
		// the push entry, at position 0.
		if (!TextUtils.isEmpty(ProviderManager.getConfigProvider().getWifiCheckConfig())) {
			toolList.add(TOOL_WIFI);
		}
		toolList.add(TOOL_PUSH);
		toolAdapter.setData(toolList);
		toolGrid.setAdapter(toolAdapter);
		toolGrid.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View btn) {
		int id = btn.getId();
		// Only the title back button is registered with this listener; it closes the screen.
		if (id == R.id.title_left_image) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		// Matches on the item's key rather than its position, because the Wi-Fi entry may be
		// absent and shift the positions.
		if (TOOL_WIFI.equals(toolAdapter.getItem(position))) {
			goToActivity(new Intent(this, ProviderManager.getWifiCheckProvider().getWifiCheckActivity()));
		} else if (TOOL_PUSH.equals(toolAdapter.getItem(position))) {
			goToActivity(new Intent(this, CheckToolDeviceSelectActivity.class));
		}
	}
}
