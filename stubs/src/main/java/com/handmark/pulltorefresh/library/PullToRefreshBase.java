// Stand-in for the PullToRefresh library (handmark 2.1 API): a vertical LinearLayout around one refreshable view that
// calls its refresh listener when the user pulls down at the top, scrolls to the end (PULL_FROM_END, BOTH), or when
// setRefreshing() is called.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	/** Shown above the content while a refresh started from the top is running. */
	private final TextView mLoadingView;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private float mDownY;
	private boolean mPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingView = new TextView(context);
		mLoadingView.setText("Loading…");
		mLoadingView.setGravity(Gravity.CENTER);
		mLoadingView.setPadding(0, mTouchSlop, 0, mTouchSlop);
		mLoadingView.setVisibility(GONE);
		// The inner view is built from the same XML attributes (list divider, grid columns), but its
		// visibility follows this wrapper's.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(android.R.id.list);
		mRefreshableView.setVisibility(VISIBLE);
		addLoadingView(mLoadingView);
		addRefreshableView(mRefreshableView);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content shows its very top, so a downward pull asks for a refresh. */
	protected abstract boolean isReadyForPullStart();

	protected void addLoadingView(View loadingView) {
		addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	protected void addRefreshableView(T refreshableView) {
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Starts a refresh from the top, as releasing a pull-down does. */
	public final void setRefreshing() {
		if (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) {
			refresh(true);
		}
	}

	/** Subclasses call this when the user has scrolled the content to its end. */
	protected final void onReachedEnd() {
		if (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) {
			refresh(false);
		}
	}

	private void refresh(boolean fromStart) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		if (fromStart) {
			mLoadingView.setVisibility(VISIBLE);
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null && fromStart) {
			mOnRefreshListener2.onPullDownToRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			mOnRefreshListener2.onPullUpToRefresh(this);
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mLoadingView.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mPulling = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing
				&& (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullStart()
				&& event.getY() - mDownY > mTouchSlop) {
			mPulling = true;
		}
		return mPulling;
	}

	/** While pulling, the drag belongs to this view; releasing after a long enough pull refreshes. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPulling) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mPulling = false;
			if (event.getY() - mDownY > mTouchSlop * 4) {
				setRefreshing();
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			mPulling = false;
		}
		return true;
	}
}
