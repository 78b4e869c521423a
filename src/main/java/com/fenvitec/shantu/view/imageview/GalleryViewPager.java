/*
 * Extends ViewPager with two extra event sources for one PageCallBack: page change events
 * forwarded from a listener, and taps, flings and end-of-book drags read by a GestureDetector that
 * sees every touch. dispatchTouchEvent lets the pager handle each event first and then feeds it to
 * the detector and the drag check, so paging and tap zones work side by side. setOnChangeListener
 * must be called before touches arrive, since every handler calls mCallBack.
 */
package com.fenvitec.shantu.view.imageview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The page pager of the comic browser. It passes page changes to its PageCallBack and turns taps
 * into showLast (left third), showCenter (middle) and showNext (right third). setFirst and setEnd
 * tell it that the first or last page is showing; a drag of a fifth of the width past that end
 * then reports onFirstPageSelected or onEndPageSelected, which the browser uses to change chapter.
 */
public class GalleryViewPager extends ViewPager {

	private PageCallBack mCallBack;
	private boolean mFirst;
	private boolean mEnd;
	private float mDownX;
	private GestureDetector mGestureDetector;

	public GalleryViewPager(Context context) {
		super(context);
		init(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Example: on a 900px-wide pager, x below 300 calls showLast, x above 600 calls
				// showNext, and anything from 300 to 600 calls showCenter.
				if (e.getX() < getWidth() / 3) {
					mCallBack.showLast();
				} else if (e.getX() > getWidth() * 2 / 3) {
					mCallBack.showNext();
				} else {
					mCallBack.showCenter();
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Every fling is reported, including flings that turn a page.
				mCallBack.onFling();
				return true;
			}
		});
	}

	public void setFirst(boolean first) {
		mFirst = first;
	}

	public void setEnd(boolean end) {
		mEnd = end;
	}

	public void setOnChangeListener(PageCallBack callBack) {
		mCallBack = callBack;
		// Replaces any page change listener set earlier, so other code must listen through the
		// callback.
		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCallBack.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mCallBack.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mCallBack.onPageScrollStateChanged(state);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// super runs first, so the pager scrolls as usual, and its return value is passed on
		// unchanged.
		boolean handled = super.dispatchTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			// On a 1000px pager the finger must travel more than 200px, rightward on the first
			// page or leftward on the last. The check runs on every lift, so a fling past an end
			// reports both onFling and the end event.
			if (mFirst && dx > getWidth() / 5) {
				mCallBack.onFirstPageSelected();
			} else if (mEnd && -dx > getWidth() / 5) {
				mCallBack.onEndPageSelected();
			}
			break;
		}
		return handled;
	}
}
