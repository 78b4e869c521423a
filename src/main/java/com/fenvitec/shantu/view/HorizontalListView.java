/*
 * A horizontal AdapterView that keeps every adapter item as a child and scrolls by moving children
 * rather than recycling them. A data change only sets mDataChanged and requests layout. onMeasure
 * then rebuilds all children and sets the height from the tallest, and onLayout places them left
 * to right, shifted by mScrollX, and updates mMaxScrollX. Touches go through onInterceptTouchEvent
 * and onTouchEvent into a GestureDetector, whose drag, fling and tap callbacks end in scrollToX or
 * performItemClick.
 */
package com.fenvitec.shantu.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its items out in one row and scrolls sideways by drag and fling. It is meant
 * for the short strips of the app (at most a few pictures), so it makes a view for every item
 * whenever the data changes. A tap that no item view takes is reported to the
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private boolean mDataChanged;
	/**
	 * Pixels the row is shifted left, kept between 0 and mMaxScrollX by scrollToX.
	 */
	private int mScrollX;
	/**
	 * Total child width plus padding minus the view width, never below 0. It is recomputed in
	 * every onLayout.
	 */
	private int mMaxScrollX;
	private float mDownX;
	private boolean mDragging;
	private Scroller mScroller;
	private GestureDetector mGestureDetector;
	private int mTouchSlop;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The rebuild waits for the next measure pass, so several changes in a row cost one
			// rebuild.
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling, so the finger takes over at the current
				// position.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the new x, so dragging left gives a positive
				// distance and raises mScrollX.
				scrollToX(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward fling has negative velocity but must
				// raise mScrollX. The scroller is bounded to 0..mMaxScrollX, and the invalidate
				// starts the computeScroll steps.
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The child's index serves as the adapter position, which holds because onMeasure
				// adds one child per item in adapter order.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		// The adapter must be non-null, because the observer is registered on it without a check.
		mAdapter.registerDataSetObserver(mDataObserver);
		// Any fling stops and the row returns to the start, since scroll positions of the old data
		// no longer apply.
		mScroller.forceFinished(true);
		mScrollX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			mDataChanged = false;
			removeAllViewsInLayout();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// convertView is always null, so the adapter builds a fresh view for every item,
				// after all old children were removed just above.
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				// Items without layout params get the default ones, so the measure loop below can
				// always read params.width and params.height.
				addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
			}
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Children may be at most as tall as the space inside the padding, unless the parent sets
		// no limit.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// A fixed width or height in the params is used exactly. Otherwise the width is
			// unbounded, so each item takes its natural width.
			int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
					: childHeightSpec;
			child.measure(widthSpec, heightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		// Width is always what the parent offers. Height is exact when the parent asks for it, and
		// otherwise the tallest child plus padding, within the parent's limit.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are offset by mScrollX by hand instead of through View scrolling, so every
			// layout pass moves them.
			child.layout(x - mScrollX, getPaddingTop(), x - mScrollX + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Example: three 300px children, no padding and a 600px view give x 900 and a maximum
		// scroll of 300.
		mMaxScrollX = Math.max(0, x + getPaddingRight() - getWidth());
		// After the data shrinks the old scroll can pass the new end, so it is pulled back.
		if (mScrollX > mMaxScrollX) {
			scrollToX(mMaxScrollX);
		}
	}

	private void scrollToX(int x) {
		mScrollX = Math.max(0, Math.min(x, mMaxScrollX));
		// The layout pass runs directly, which moves the children without a new measure.
		onLayout(false, getLeft(), getTop(), getRight(), getBottom());
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Runs during drawing while a fling is active. Each step moves the row and invalidates,
		// which schedules the next step.
		if (mScroller.computeScrollOffset()) {
			scrollToX(mScroller.getCurrX());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDragging = false;
			// The down goes to the detector here because a child may take the touch, and then
			// onTouchEvent would never see it.
			mGestureDetector.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				// A sideways drag belongs to this strip, not to the list around it.
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		// Returning true takes the rest of the gesture from the child under the finger and sends
		// it to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The down event was already given to the detector in onInterceptTouchEvent.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			// Returning true keeps the rest of the gesture coming to this view.
			return true;
		}
		return mGestureDetector.onTouchEvent(ev);
	}
}
