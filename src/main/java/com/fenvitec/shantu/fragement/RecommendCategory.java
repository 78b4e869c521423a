/*
 * Shows the book categories for ConstantValue.appId in a grid, with a loading overlay that
 * switches between a spinner and a tap-to-retry failure message. onCreateView inflates a new view
 * on each call, wires the grid and overlay, and starts initUIData. initUIData checks the network,
 * requests the categories and, on a "1000" reply, replaces the list and builds a fresh adapter. On
 * a failure, old categories stay on screen if there are any; otherwise loadType(false) shows the
 * failure panel, and a tap on it restarts the load. Page visits are reported to Umeng analytics in
 * onResume and onPause.
 */
package com.fenvitec.shantu.fragement;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.CategoryGridViewAdapter;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BookCategory;
import com.fenvitec.shantu.data.BookCategoryList;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendCategory extends Fragment {
	/**
	 * Shared single instance; newInstance stores its tag under "hello Category" only when it first
	 * creates the fragment.
	 */
	private static RecommendCategory newFragment;

	private PullToRefreshGridView gridView;
	private CategoryGridViewAdapter categoryGridViewAdapter;
	private List<BookCategory> categoryList = new ArrayList<BookCategory>();
	private FrameLayout loading_view;
	private RelativeLayout loading_fail;
	private RelativeLayout loading_ing;
	private TextView loading_fail_text;
	private Context mContext = null;
	private String TAG = "RecommendCategory";
	private LinearLayout searchBoxLayout;
	private View rootView;

	public static RecommendCategory newInstance(String tag) {
		if (newFragment == null) {
			newFragment = new RecommendCategory();
			Bundle bundle = new Bundle();
			bundle.putString("hello Category", tag);
			newFragment.setArguments(bundle);
		}
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike the label fragments, this inflates a new view on each call, so the view fields
		// below point at the newest view.
		rootView = inflater.inflate(R.layout.recommend_category, container,
				false);
		gridView = (PullToRefreshGridView) rootView
				.findViewById(R.id.category_gridview);
		// DISABLED stops user pulls, so initUIData runs from onCreateView and from the retry taps
		// rather than from a pull.
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				initUIData();
			}
		});
		
		// The context comes from the inflated view; initUIData and the adapter both use it.
		mContext = rootView.getContext();
		loading_view = (FrameLayout) rootView.findViewById(R.id.loading_view);
		loading_ing = (RelativeLayout) rootView.findViewById(R.id.loading_ing);
		loading_fail = (RelativeLayout) rootView.findViewById(R.id.loading_fail);
		loading_fail_text = (TextView) rootView.findViewById(R.id.loading_fail_text);
		// Starts with the spinner showing; which overlay parts stay visible after the reply is
		// decided by loadType.
		loading_ing.setVisibility(View.VISIBLE);
		// Swallow clicks on the loading overlay
		loading_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		initUIData();
		return rootView;
	}

	private void initUIData() {
		try{
			if(CommonUtils.checkNetState(mContext)){
				StApplication.getStApi().getBookCategory(ConstantValue.appId,
						new Response.Listener<BookCategoryList>() {
	
							@Override
							public void onResponse(
									BookCategoryList response) {
								gridView.onRefreshComplete();
								// The overlay is hidden before the code is checked; a non-"1000"
								// reply shows it again through loadType(false).
								loadType(true);
								if ("1000".equals(response.code)) {
									// The list is replaced even when the new one is null or empty;
									// the grid then keeps its old adapter, and the next failure
									// finds no categories and shows the failure panel.
									categoryList = response.categories;
									if (categoryList != null
											&& categoryList.size() > 0) {
										gridView.setVisibility(View.VISIBLE);
										// A new adapter is made for every successful reply rather
										// than updating the old one.
										categoryGridViewAdapter = new CategoryGridViewAdapter(
												mContext, categoryList);
										gridView.getRefreshableView().setAdapter(
												categoryGridViewAdapter);
									}
								} else {
									gridView.onRefreshComplete();
									loadType(false);
									loading_fail_text.setText("弹出失败啦，戳我重试(。_。)");
									// The retry tap shows the spinner and hides the failure parts
									// before asking again, so the user sees progress until the
									// reply calls loadType.
									loading_fail.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											loading_view.setVisibility(View.VISIBLE);
											loading_ing.setVisibility(View.VISIBLE);
											loading_fail.setVisibility(View.GONE);
											loading_fail_text.setVisibility(View.GONE);
											initUIData();
										}
									});
								}
							}
						}, new Response.ErrorListener() {
	
							@Override
							public void onErrorResponse(VolleyError error) {
								gridView.onRefreshComplete();
								// When categories were already loaded, a failed request leaves
								// them on screen without an error; for example, a refresh after 12
								// categories loaded just hides the overlay.
								if (categoryList != null
										&& categoryList.size() > 0) {
									loadType(true);
								} else {
									loadType(false);
									loading_fail_text.setText("弹出失败啦，戳我重试(。_。)");
									loading_fail.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											loading_view.setVisibility(View.VISIBLE);
											loading_ing.setVisibility(View.VISIBLE);
											loading_fail.setVisibility(View.GONE);
											loading_fail_text.setVisibility(View.GONE);
											initUIData();
										}
									});
								}
							}
						});
			}else{
				// Offline follows the same rule as a request error, but shows the network-error
				// string instead of the retry prompt.
				gridView.onRefreshComplete();
				if (categoryList != null
						&& categoryList.size() > 0) {
					loadType(true);
				} else {
					loadType(false);
					loading_fail_text.setText(getString(R.string.network_error));
					loading_fail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loading_view.setVisibility(View.VISIBLE);
							loading_ing.setVisibility(View.VISIBLE);
							loading_fail.setVisibility(View.GONE);
							loading_fail_text.setVisibility(View.GONE);
							initUIData();
						}
					});
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * True hides the whole overlay; false shows it with the failure text and hides the spinner,
	 * which the retry taps turn back on.
	 */
	public void loadType(boolean flag) {
		if (flag) {
			loading_view.setVisibility(View.GONE);
			loading_ing.setVisibility(View.VISIBLE);
			loading_fail.setVisibility(View.GONE);
			loading_fail_text.setVisibility(View.GONE);
		} else {
			loading_view.setVisibility(View.VISIBLE);
			loading_ing.setVisibility(View.GONE);
			loading_fail.setVisibility(View.VISIBLE);
			loading_fail_text.setVisibility(View.VISIBLE);
		}
	}	
	public void onResume() {
		// Starts Umeng page tracking under "RecommendCategory"; onPause ends it with the same TAG,
		// so the two calls stay paired.
		MobclickAgent.onPageStart(TAG);
		super.onResume();
	}

	public void onPause() {
		MobclickAgent.onPageEnd(TAG);
		super.onPause();
	}

}
