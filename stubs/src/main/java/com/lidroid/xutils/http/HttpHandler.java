// Stand-in for xUtils' HttpHandler: the handle of one running request. Its steps reach the callback on the main
// thread; cancel() ends the request there with onCancelled, and later steps are dropped.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final RequestCallBack<T> mCallBack;
	private volatile boolean mCancelled;
	/** Set on the main thread once onSuccess or onFailure has run. */
	private boolean mFinished;

	public HttpHandler(RequestCallBack<T> callBack) {
		mCallBack = callBack;
	}

	public boolean isCancelled() {
		return mCancelled;
	}

	/** Called on the main thread; the worker sees the flag and stops reading. */
	public void cancel() {
		if (!mCancelled && !mFinished) {
			mCancelled = true;
			mCallBack.onCancelled();
		}
	}

	/** Runs step on the main thread unless the request has been cancelled or finished by then. */
	public void deliver(final Runnable step, final boolean last) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mCancelled && !mFinished) {
					mFinished = last;
					step.run();
				}
			}
		});
	}
}
