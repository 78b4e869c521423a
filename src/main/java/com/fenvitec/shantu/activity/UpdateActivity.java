/*
 * List of recently updated books with pull-down refresh. The first load from onLoadDatas and each
 * pull both call initUIData. That method checks the network, requests the books and, on a good
 * reply, puts a new adapter over the returned list. Each outcome reports to onDataArrived, true
 * only for a non-empty list with code "1000" and false with a message otherwise, and then stops
 * the refresh.
 */
package com.fenvitec.shantu.activity;

import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.CartoonUpdateListViewAdapter;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.data.Books;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 更新
 *
 */
public class UpdateActivity extends BaseActivity {
	private PullToRefreshListView updateListView; // 更新列表
	private List<Book> updateBooks;
	private CartoonUpdateListViewAdapter adapter;
	private String TAG = "UpdateActivity";

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_update;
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
	protected int getTopBarTitleRes() {
		return R.string.update;
	}

	@Override
	protected void initViews() {
		updateListView = (PullToRefreshListView) findViewById(R.id.category_update_list);
		// Refresh works only by pulling down from the top; there is no pull-up loading.
		updateListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		super.initViews();
	}

	@Override
	protected void initEvents() {
		updateListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull reloads the whole list through the same path as the first load.
				initUIData();
			}
		});
		super.initEvents();
	}

	@Override
	protected void onLoadDatas() {
		initUIData();
		super.onLoadDatas();
	}

	private void initUIData() {
		try {
			// When offline, no request is sent; the network error text is shown and the refresh
			// stops at once.
			if (CommonUtils.checkNetState(mContext)) {
				StApplication.getStApi().getRecentUpdatedBooks(ConstantValue.appId,
                        new Response.Listener<Books>() {
                            @Override
                            public void onResponse(Books updates) {
                                if ("1000".equals(updates.code)) {
                                    updateBooks = updates.books;
                                    if (updateBooks != null && updateBooks.size() > 0) {
                                        onDataArrived(true, "");
                                        // A new adapter is built on each successful load instead
                                        // of updating the old one.
                                        adapter = new CartoonUpdateListViewAdapter(
                                                mContext, updateBooks);
                                        updateListView.getRefreshableView()
                                                .setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        // Every path ends the pull-to-refresh animation.
                                        updateListView.onRefreshComplete();
                                    } else {
                                        // A missing or empty list gets a "no updated works"
                                        // message rather than the loading error.
                                        onDataArrived(false, "暂没有更新的作品！");
                                        updateListView.onRefreshComplete();
                                    }
                                } else {
                                    // Any code other than "1000" shows the same loading error text
                                    // as a network failure.
                                    onDataArrived(false, R.string.loading_error_text);
                                    updateListView.onRefreshComplete();
                                }
                            }
                        },
						new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
                                onDataArrived(false, R.string.loading_error_text);
                                updateListView.onRefreshComplete();
							}
						});
			} else {
                onDataArrived(false, R.string.network_error);
                updateListView.onRefreshComplete();
			}

		} catch (Exception e) {
			// An exception thrown while sending the request is only printed.
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
