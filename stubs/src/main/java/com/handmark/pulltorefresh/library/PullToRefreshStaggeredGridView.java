// Stand-in for the PullToRefresh library's staggered-grid variant (bulletnoid bundle): pull-to-refresh around a
// StaggeredGridView, which scrolls inside a ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context) {
		super(context);
	}

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new StaggeredGridView(context, attrs);
	}

	@Override
	protected void addRefreshableView(StaggeredGridView refreshableView) {
		ScrollView scrollView = new ScrollView(getContext());
		scrollView.addView(refreshableView);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	@Override
	protected boolean isReadyForPullStart() {
		return ((View) getRefreshableView().getParent()).getScrollY() == 0;
	}
}
