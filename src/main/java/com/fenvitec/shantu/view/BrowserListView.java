/*
 * A ListView that reads each drag from down to up on top of normal scrolling. The list's position
 * at touch-down decides which chapter request, if any, the release may fire.
 */
package com.fenvitec.shantu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * The page list of the comic browser in landscape. A drag that starts with the list at its top
 * and pulls down by a fifth of its height asks for the previous chapter; one that starts at the
 * bottom and pushes up as far asks for the next chapter. Every drag also reports OnScroll, which
 * the browser uses to close its panels.
 */
public class BrowserListView extends ListView {

	public interface LastChapterListener {
		void dealLastChapterData();
	}

	public interface NextChapterListener {
		void dealNextChapterData();
	}

	public interface OnScrollListener {
		void OnScroll();
	}

	private LastChapterListener mLastChapterListener;
	private NextChapterListener mNextChapterListener;
	private OnScrollListener mOnScrollListener;
	/**
	 * The platform's minimum movement before a touch counts as a drag.
	 */
	private final int mTouchSlop;
	private float mDownY;
	/**
	 * Set at ACTION_DOWN and read until ACTION_UP, so they describe the list as it was when the
	 * finger landed.
	 */
	private boolean mAtTop, mAtBottom, mScrolled;

	public BrowserListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public BrowserListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setLastChapterListener(LastChapterListener listener) {
		mLastChapterListener = listener;
	}

	public void setNextChapterListener(NextChapterListener listener) {
		mNextChapterListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The list scrolls normally first, and its own result is returned unchanged.
		boolean handled = super.onTouchEvent(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mScrolled = false;
			// At top means the first item is showing and its top edge is not above the list. An
			// empty list counts as both top and bottom.
			mAtTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			mAtBottom = getLastVisiblePosition() == getCount() - 1
					&& (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight());
			break;
		case MotionEvent.ACTION_MOVE:
			// OnScroll fires once per gesture, on the first move past the slop. All three
			// listeners must be set before the list receives touches.
			if (!mScrolled && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mScrolled = true;
				mOnScrollListener.OnScroll();
			}
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			// The threshold uses integer division; for a height of 1080 it is 216 px, so pulling
			// down 250 px from the top asks for the previous chapter. ACTION_CANCEL is not
			// handled, so a cancelled gesture fires nothing.
			if (mAtTop && dy > getHeight() / 5) {
				mLastChapterListener.dealLastChapterData();
			} else if (mAtBottom && -dy > getHeight() / 5) {
				mNextChapterListener.dealNextChapterData();
			}
			break;
		}
		return handled;
	}
}
