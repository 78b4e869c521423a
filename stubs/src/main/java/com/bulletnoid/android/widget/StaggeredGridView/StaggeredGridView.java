// Stand-in for bulletnoid's StaggeredGridView: an optional full-width header above the adapter's views, each view
// placed in the currently shortest of N equal columns; rebuilt whenever the adapter's data changes. It does not scroll
// by itself (PullToRefreshStaggeredGridView puts it in a ScrollView).
package com.bulletnoid.android.widget.StaggeredGridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Every adapter position gets its own child view on each pass, unlike the library's view, which
 * builds only the rows on screen and recycles the rest, so memory and work here grow with the
 * adapter's count. The layout pass places views in the same order as the measure pass, each in the
 * shortest column, so the two passes agree only while the measured heights stay the same between
 * them.
 */
public class StaggeredGridView extends ViewGroup {

	private int mColumnCount = 2;
	private View mHeaderView;
	private ListAdapter mAdapter;
	private final List<View> mItemViews = new ArrayList<View>();
	private final List<Integer> mItemViewTypes = new ArrayList<Integer>();
	private boolean mPopulating;
	private boolean mRepopulate;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public StaggeredGridView(Context context) {
		super(context);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColumnCount(int columnCount) {
		mColumnCount = columnCount;
		requestLayout();
	}

	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
		populate();
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mItemViews.clear();
		mItemViewTypes.clear();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		populate();
	}

	/**
	 * Asks the adapter for every position again, handing back the previous view at that position as the convert view
	 * when its view type still matches. A data change reported while the adapter is building a view (a loading row
	 * fetching the next page) runs another pass afterwards.
	 */
	private void populate() {
		if (mPopulating) {
			mRepopulate = true;
			return;
		}
		mPopulating = true;
		do {
			mRepopulate = false;
			List<View> oldViews = new ArrayList<View>(mItemViews);
			List<Integer> oldTypes = new ArrayList<Integer>(mItemViewTypes);
			mItemViews.clear();
			mItemViewTypes.clear();
			removeAllViews();
			if (mHeaderView != null) {
				addView(mHeaderView);
			}
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				int type = mAdapter.getItemViewType(i);
				View convertView = i < oldViews.size() && oldTypes.get(i) == type ? oldViews.get(i) : null;
				View view = mAdapter.getView(i, convertView, this);
				mItemViews.add(view);
				mItemViewTypes.add(type);
				addView(view);
			}
		} while (mRepopulate);
		mPopulating = false;
	}

	private static int heightSpec(View child) {
		int height = child.getLayoutParams().height;
		return height >= 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int innerWidth = width - getPaddingLeft() - getPaddingRight();
		int columnWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth / mColumnCount, MeasureSpec.EXACTLY);
		int headerHeight = 0;
		if (mHeaderView != null) {
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			headerHeight = mHeaderView.getMeasuredHeight();
		}
		int[] columnHeights = new int[mColumnCount];
		for (View view : mItemViews) {
			view.measure(columnWidthSpec, heightSpec(view));
			int column = shortestColumn(columnHeights);
			columnHeights[column] += view.getMeasuredHeight();
		}
		int contentHeight = 0;
		for (int columnHeight : columnHeights) {
			contentHeight = Math.max(contentHeight, columnHeight);
		}
		contentHeight += headerHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = getPaddingTop();
		int left = getPaddingLeft();
		if (mHeaderView != null) {
			mHeaderView.layout(left, top, left + mHeaderView.getMeasuredWidth(), top + mHeaderView.getMeasuredHeight());
			top += mHeaderView.getMeasuredHeight();
		}
		int columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / mColumnCount;
		int[] columnHeights = new int[mColumnCount];
		for (View view : mItemViews) {
			int column = shortestColumn(columnHeights);
			int x = left + column * columnWidth;
			int y = top + columnHeights[column];
			view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
			columnHeights[column] += view.getMeasuredHeight();
		}
	}

	private static int shortestColumn(int[] columnHeights) {
		int shortest = 0;
		for (int i = 1; i < columnHeights.length; i++) {
			if (columnHeights[i] < columnHeights[shortest]) {
				shortest = i;
			}
		}
		return shortest;
	}
}
