/*
 * Adds list-style headers to a GridView by wrapping the adapter. Every header takes a full row of
 * cells at the front, so the wrapped adapter's positions are shifted by the number of header
 * cells. The inner adapter reads the shared header list on every call. Each header is wrapped in a
 * container that forces its width to the grid's inner width, so that from its first cell it spans
 * the row.
 */
package com.fenvitec.shantu.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with header views above its items. Each header fills a whole row: it sits in the first
 * cell, stretched to the grid's width, and the other cells of that row are empty spaces of the
 * same height. Headers must be added before setAdapter.
 */
public class HeaderGridView extends GridView {

	private final List<View> mHeaders = new ArrayList<View>();

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		// The container ignores the width the cell offers and measures the header at the grid's
		// measured width minus its left and right padding.
		FrameLayout container = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
						- HeaderGridView.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		container.addView(view);
		mHeaders.add(container);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Without headers the adapter goes in unwrapped, so positions stay as the caller gave
		// them.
		super.setAdapter(mHeaders.isEmpty() ? adapter : new HeaderAdapter(adapter));
	}

	/**
	 * Puts the header rows before the wrapped adapter's items. Observers are registered on the
	 * wrapped adapter, so its notifyDataSetChanged reaches the grid.
	 */
	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;

		HeaderAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		/**
		 * The column count is clamped to at least one, so a grid whose count is not yet known
		 * still reserves one cell per header. Example: 2 headers in a 3-column grid take positions
		 * 0 to 5, and item 0 of the wrapped adapter sits at position 6.
		 */
		private int getHeaderCells() {
			return mHeaders.size() * Math.max(1, getNumColumns());
		}

		@Override
		public int getCount() {
			return getHeaderCells() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < getHeaderCells() ? null : mAdapter.getItem(position - getHeaderCells());
		}

		@Override
		public long getItemId(int position) {
			return position < getHeaderCells() ? -1 : mAdapter.getItemId(position - getHeaderCells());
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// False because header cells report disabled, which makes the grid ask isEnabled for
			// each position.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= getHeaderCells() && mAdapter.isEnabled(position - getHeaderCells());
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells are marked as ignored, so the grid never hands them out for reuse as
			// item views.
			return position < getHeaderCells() ? IGNORE_ITEM_VIEW_TYPE : mAdapter.getItemViewType(position - getHeaderCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= getHeaderCells()) {
				return mAdapter.getView(position - getHeaderCells(), convertView, parent);
			}
			// position / columns picks the header's row and position % columns the cell in it.
			// Only column 0 returns the header itself.
			final View header = mHeaders.get(position / Math.max(1, getNumColumns()));
			if (position % Math.max(1, getNumColumns()) == 0) {
				return header;
			}
			// The rest of the header's row: an empty cell as tall as the header, so the next row
			// starts below it.
			return new View(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// The filler takes the header's measured height and whatever width its cell
					// offers.
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
				}
			};
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
