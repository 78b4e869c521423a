/*
 * Connects ViewPager's instantiate and destroy calls to a list-adapter-style getView by keeping a
 * stack of removed page views. Subclasses supply getCount and getView. Any recycled view can
 * return for any position, so getView must fully rebind it.
 */
package com.fenvitec.shantu.view.autoscrollviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter built like a list adapter: getView makes or refills a page, and the views of
 * pages that leave the pager are handed back as convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final List<View> mRecycledViews = new ArrayList<View>();

	public RecyclingPagerAdapter() {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Takes the most recently removed view. When the pool is empty, convertView is null and
		// getView must create a view.
		View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(mRecycledViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// The removed view waits in the pool for the next instantiateItem. There is one pool for
		// all pages, with no split by view type.
		mRecycledViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, because instantiateItem returns the view.
		return view == object;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);
}
