/*
 * Backs a list of check tools given as key strings. setData swaps in the list and refreshes the
 * view, and getView reuses or inflates a cell and fills in its icon and name from the key.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.phone.me.checkTool.CheckToolActivity;
import com.mm.karel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The check tools by key; each cell shows the tool's icon and name.
 */
public class CheckToolAdapter extends BaseAdapter {
	private final Context context;
	private final int layout;
	/**
	 * Starts empty, so getCount is 0 before setData; setData keeps the caller's list object
	 * itself.
	 */
	private List<String> tools = new ArrayList<String>();

	public CheckToolAdapter(Context context, int layout) {
		this.context = context;
		this.layout = layout;
	}

	public void setData(List<String> tools) {
		this.tools = tools;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tools.size();
	}

	@Override
	public String getItem(int position) {
		return tools.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView still shows its old row, which is why the icon and text are
		// always set again below.
		View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		// Only the key CheckToolActivity.TOOL_WIFI gets the wifi icon and name; every other key,
		// unknown ones included, shows as the push tool.
		boolean wifi = CheckToolActivity.TOOL_WIFI.equals(getItem(position));
		((ImageView) cell.findViewById(R.id.tool_icon)).setImageResource(wifi ? R.drawable.check_tool_wifi : R.drawable.check_tool_push);
		((TextView) cell.findViewById(R.id.tool_name)).setText(wifi ? R.string.check_tool_wifi : R.string.check_tool_push);
		return cell;
	}
}
