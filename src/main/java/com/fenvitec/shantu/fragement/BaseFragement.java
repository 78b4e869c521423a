/*
 * Provides a fragment base that, once the activity exists, calls initViews, initEvents and
 * loadDatas in that order with the fragment's root view. loadDatas wires an optional loading
 * overlay (a container with an in-progress panel and a failure panel) and then hands off to
 * onLoadDatas, which subclasses override to fetch their data. Subclasses report the result through
 * onDataArrived: success hides the overlay, and failure shows the failure panel with a message.
 * Tapping the failure panel restarts loading. The StApi instance is fetched from the application
 * on first use and cached.
 */
package com.fenvitec.shantu.fragement;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.api.StApi;
import com.fenvitec.shantu.application.StApplication;

public class BaseFragement extends Fragment {

	public static String SUCCESS = "1000";
	protected Context mContext;
	protected LayoutInflater mInflater;
	private RelativeLayout loadFail;
	private RelativeLayout loadIng;
	private TextView tvFail;
	private FrameLayout layout;

	private StApi mApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity context and inflater are set here, so they are available to every hook that
		// runs after onCreate.
		mContext = getActivity();
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getView() is the view returned from onCreateView, which already exists at this point;
		// all three hooks receive the same root.
		initViews(getView());
		initEvents(getView());
		loadDatas();
	}

	protected void initEvents(View view) {
	}

	protected void initViews(View view) {
	}

	protected void loadDatas() {
		// The overlay is optional. Without loading_view in the layout, no overlay fields are set
		// and onLoadDatas is never called. startLoading and onDataArrived depend on the fields
		// assigned in this block.
		if (getView().findViewById(R.id.loading_view) != null) {
			layout = (FrameLayout) getView().findViewById(R.id.loading_view);
			layout.setVisibility(View.VISIBLE);
			loadIng = (RelativeLayout) getView().findViewById(R.id.loading_ing);
			loadFail = (RelativeLayout) getView().findViewById(
					R.id.loading_fail);
			tvFail = (TextView) getView().findViewById(R.id.loading_fail_text);
			startLoading();
			if (null != loadFail) {
				loadFail.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startLoading();
						// A retry runs loadDatas again, which looks up the views again, rebinds
						// both listeners and calls onLoadDatas again.
						loadDatas();
					}
				});
			}
			// This empty listener makes the overlay clickable, so taps are consumed and do not
			// reach the views beneath it.
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			onLoadDatas();
		}
	}

	protected void onLoadDatas() {

	}

	public void onDataArrived(boolean isArrived, String msg) {
		if (isArrived) {
			loadIng.setVisibility(View.GONE);
			loadFail.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
		} else {
			loadIng.setVisibility(View.GONE);
			tvFail.setText(msg);
			tvFail.setVisibility(View.VISIBLE);
			layout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This overload treats msg as a string resource id, while the String overload shows its text
	 * as given.
	 */
	public void onDataArrived(boolean isArrived, int msg) {
		if (isArrived) {
			loadIng.setVisibility(View.GONE);
			loadFail.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
		} else {
			loadIng.setVisibility(View.GONE);
			// Falls back to the view's own context if the fragment's lookup throws, for instance
			// when it is detached.
			try {
				tvFail.setText(getResources().getString(msg));
			} catch (Exception e) {
				tvFail.setText(tvFail.getContext().getString(msg));
			}
			tvFail.setVisibility(View.VISIBLE);
			layout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The listener is placed on the failure text. The panel's own retry listener from loadDatas
	 * stays in place.
	 */
	public void loadingFail(OnClickListener click) {
		tvFail.setOnClickListener(click);
	}

	public void startLoading() {
		tvFail.setVisibility(View.GONE);
		loadFail.setVisibility(View.GONE);
		loadIng.setVisibility(View.VISIBLE);
	}

	/**
	 * StApplication is asked only while mApi is null; later calls return the cached instance.
	 */
	public StApi getApi() {
		if (mApi == null) {
			mApi = StApplication.getStApi();
		}
		return mApi;
	}
}
