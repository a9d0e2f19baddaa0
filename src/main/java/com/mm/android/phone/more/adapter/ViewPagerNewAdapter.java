/*
 * Pager adapter that builds a fresh ImageView for each image resource as its page comes into
 * range, and removes the view when the pager discards the page.
 */
package com.mm.android.phone.more.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A page for each image resource.
 */
public class ViewPagerNewAdapter extends PagerAdapter {
	private final int[] resIds;
	private final Context context;

	public ViewPagerNewAdapter(int[] resIds, Context context) {
		this.resIds = resIds;
		this.context = context;
	}

	@Override
	public int getCount() {
		return resIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so identity is enough to tell whether a view
		// belongs to a page.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view is built each time: a page removed by destroyItem is dropped, and its image
		// loads again if the user swipes back to it.
		ImageView page = new ImageView(context);
		page.setImageResource(resIds[position]);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
