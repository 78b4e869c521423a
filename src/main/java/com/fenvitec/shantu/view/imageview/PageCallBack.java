/*
 * The first three methods mirror ViewPager's page change callbacks and receive their arguments
 * unchanged. The rest come from GalleryViewPager's touch handling.
 */
package com.fenvitec.shantu.view.imageview;

/**
 * What GalleryViewPager reports: page changes, taps on its left third (showLast), right third
 * (showNext) or middle (showCenter), flings, and a drag past the first or last page.
 */
public interface PageCallBack {

	void onPageSelected(int position);

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageScrollStateChanged(int state);

	/**
	 * Called when the finger lifts after a drag past the first page, not on page selection.
	 */
	void onFirstPageSelected();

	void onEndPageSelected();

	void onFling();

	void showNext();

	void showLast();

	void showCenter();
}
