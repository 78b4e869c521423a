/*
 * A GridView that lays out at full content height.
 */
package com.fenvitec.shantu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that takes the full height of all its rows, so it can sit inside a scrolling list or
 * scroll view without scrolling by itself.
 */
public class AutoMeasureGridView extends GridView {

	public AutoMeasureGridView(Context context) {
		super(context);
	}

	public AutoMeasureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with Integer.MAX_VALUE >> 2, the largest size that fits in a MeasureSpec's size
		// bits, lets GridView measure every row instead of limiting itself to the parent's height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
