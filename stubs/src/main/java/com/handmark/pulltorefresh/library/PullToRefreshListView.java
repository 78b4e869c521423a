// Stand-in for the PullToRefresh library (handmark 2.1 API): pull-to-refresh around a ListView whose first row is the
// loading header, so item positions in click callbacks start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected void addLoadingView(View loadingView) {
		FrameLayout header = new FrameLayout(getContext());
		header.addView(loadingView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		getRefreshableView().addHeaderView(header, null, false);
	}
}
