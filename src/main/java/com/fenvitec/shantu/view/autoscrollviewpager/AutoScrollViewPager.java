/*
 * Auto-advance is a self-reposting Runnable on the view's message queue. startAutoScroll posts it,
 * each run moves one page and posts itself again, and stopAutoScroll removes it.
 */
package com.fenvitec.shantu.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that moves to the next page every interval once startAutoScroll is called, wrapping to
 * the first page after the last.
 */
public class AutoScrollViewPager extends ViewPager {

	private long mInterval = 1500;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// Example: with 4 pages and page 3 showing, (3+1)%4 = 0 gives an animated move
				// back to the first page. With fewer than two pages nothing moves, but the timer
				// keeps ticking.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		// Applies from the next post, because the delay already queued stays as it is.
		mInterval = interval;
	}

	public void startAutoScroll() {
		// Removing first makes a second start restart the timer instead of running two chains that
		// would advance twice per interval.
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, mInterval);
	}

	public void stopAutoScroll() {
		removeCallbacks(mScrollTask);
	}
}
