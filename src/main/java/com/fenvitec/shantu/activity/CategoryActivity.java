/*
 * Loads the full list of book categories once and shows it in a grid with pull-to-refresh turned
 * off. onLoadDatas calls initUIData, which checks connectivity, requests the categories and
 * reports the result through onDataArrived. Each successful response builds a new adapter over the
 * returned list.
 */
package com.fenvitec.shantu.activity;

import android.view.View;
import android.widget.GridView;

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

public class CategoryActivity extends BaseActivity {

	private PullToRefreshGridView gridView;
	private CategoryGridViewAdapter categoryGridViewAdapter;
	/**
	 * Replaced by the server's list on every "1000" response, so it can become null when the
	 * response carries no categories.
	 */
	private List<BookCategory> categoryList = new ArrayList<BookCategory>();
	private String TAG = "CategoryActivity";

	@Override
	protected int getContentViewResId() {
		return R.layout.recommend_category;
	}

	@Override
	protected int getTopBarTitleRes() {
		return R.string.category;
	}

	@Override
	protected int getTopBarLeftImageViewRes() {
		return R.drawable.back_btn;
	}

	@Override
	protected View.OnClickListener getLeftViewClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	@Override
	protected void initViews() {
		super.initViews();
		gridView = (PullToRefreshGridView) findViewById(R.id.category_gridview);
		// No pull gestures are handled, so the grid loads only through onLoadDatas.
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void initEvents() {
		super.initEvents();

	}

	@Override
	protected void onLoadDatas() {
		super.onLoadDatas();
		initUIData();
	}

	/**
	 * 加载分类的数据
	 */
	private void initUIData() {
		try {
			if (CommonUtils.checkNetState(mContext)) {
				StApplication.getStApi().getBookCategory(ConstantValue.appId, new Response.Listener<BookCategoryList>() {
					@Override
					public void onResponse(BookCategoryList response) {
						if ("1000".equals(response.code)) {
							// Success is reported as soon as the code is "1000"; an empty or null
							// category list then reports "no data" straight afterwards.
							onDataArrived(true, "");
							categoryList = response.categories;
							if (categoryList != null && categoryList.size() > 0) {
								gridView.setVisibility(View.VISIBLE);
								categoryGridViewAdapter = new CategoryGridViewAdapter(mContext, categoryList);
								gridView.getRefreshableView().setAdapter(categoryGridViewAdapter);
							} else {
								onDataArrived(false, R.string.no_datas);
							}
						} else {// 数据加载失败
							onDataArrived(false, R.string.loading_error_text);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 列表中还没有内容时才显示网络错误
						if (gridView.getRefreshableView().getAdapter() == null || gridView.getRefreshableView().getAdapter().getCount() == 0) {
							onDataArrived(false, R.string.network_error);
						}
					}
				});
			} else {
				// With no connection no request is made, and the network error is shown directly.
				onDataArrived(false, R.string.network_error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Page timing and session duration tracking; onPause ends both.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
