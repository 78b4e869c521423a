/*
 * Each page is a new TouchImageView added to the container at full size and filled asynchronously
 * by the shared ImageLoader. The pager's setPrimaryItem callback records which page is current.
 * Every item reports POSITION_NONE, so notifyDataSetChanged removes all pages and instantiates
 * them again.
 */
package com.fenvitec.shantu.view.imageview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pages of a chapter for GalleryViewPager, each a zoomable image loaded by Universal Image Loader
 * from its entry in the list: an http url, or "file:///" and a local path for a downloaded page.
 * notifyDataSetChanged rebuilds the pages, so a page whose file has just been downloaded is
 * loaded again.
 */
public class UrlPagerAdapter extends PagerAdapter {

	private final Context mContext;
	/**
	 * The caller's list itself, read by position on each instantiateItem, so entries the caller
	 * replaces show after notifyDataSetChanged.
	 */
	private final List<String> mResources;
	/**
	 * Zero until the pager first calls setPrimaryItem.
	 */
	private int mCurrentPosition;

	public UrlPagerAdapter(Context context, List<String> resources) {
		mContext = context;
		mResources = resources;
	}

	/**
	 * The zero-based position of the page being shown.
	 */
	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView imageView = new TouchImageView(mContext);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// displayImage returns at once and fills the view when loading finishes, so the page is
		// returned before its bitmap arrives.
		ImageLoader.getInstance().displayImage(mResources.get(position), imageView, ImageLoaderDisPlay.getPagesImageDisPlay());
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		mCurrentPosition = position;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity is the whole match.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
