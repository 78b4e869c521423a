/*
 * Lists the books of one category, chosen by the category id and name in the launching intent, and
 * opens a book's detail page when a row is tapped. onLoadDatas and each pull from the top both
 * call getCategoryBooks, which reads the id from the intent again, requests the books and reports
 * the outcome through onDataArrived. Each successful non-empty response replaces categoryBooks and
 * builds a new adapter, so the click handler's indexes always refer to the last list shown.
 */
package com.fenvitec.shantu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.CategoryBooksListViewAdapter;
import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.data.Books;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailActivity extends BaseActivity {

	private PullToRefreshListView booksList;
	private CategoryBooksListViewAdapter categoryBooksListViewAdapter;
	/**
	 * Replaced by the server's list on each "1000" response; the item click handler reads titles
	 * and ids from it by position.
	 */
	private List<Book> categoryBooks = new ArrayList<Book>();
	private String TAG = "CategoryDetailActivity";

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

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_category_detail;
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
	protected String getTopBarTitleStrRes() {
		return this.getIntent().getStringExtra(ConstantValue.CategoryInfo.CATEGORYNAME);
	}

	@Override
	protected void initViews() {
		booksList = (PullToRefreshListView) findViewById(R.id.catetory_books_listview);
		// Only pulling down from the top triggers a refresh; there is no load-more from the end.
		booksList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		super.initViews();
	}

	@Override
	protected void initEvents() {
		booksList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getCategoryBooks();
			}

		});

		booksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ComicDetailActivity.class);
				// Positions are offset by one because the pull-to-refresh list counts its header
				// row as position 0. Tapping the first book gives position 1 and reads
				// categoryBooks.get(0).
				intent.putExtra(ConstantValue.BookInfo.BID, categoryBooks.get(position - 1).bookId);
				intent.putExtra(ConstantValue.BookInfo.BOOKNAME, categoryBooks.get(position - 1).bookName);
				startActivity(intent);
			}
		});
		super.initEvents();
	}

	@Override
	protected void onLoadDatas() {
		// The request starts before the base class's own load handling runs.
		getCategoryBooks();
		super.onLoadDatas();
	}

	/**
	 * 请求分类书籍
	 */
	private void getCategoryBooks() {
		try {
			// Read from the intent on every call, so a refresh always asks for the same category.
			String id = this.getIntent().getStringExtra(ConstantValue.CategoryInfo.CATEGORYID);
			if (CommonUtils.checkNetState(mContext)) {
				mApi.getCategoryBooks(ConstantValue.appId, id, new Response.Listener<Books>() {
					@Override
					public void onResponse(Books response) {
						booksList.onRefreshComplete();
						if ("1000".equals(response.code)) {
							categoryBooks = response.books;
							// Success is reported only for a non-empty list; an empty or null list
							// shows a fixed "no comics in this category yet" message instead.
							if (categoryBooks != null && categoryBooks.size() > 0) {
								onDataArrived(true, "");
								booksList.setVisibility(View.VISIBLE);
								categoryBooksListViewAdapter = new CategoryBooksListViewAdapter(mContext, categoryBooks);
								booksList.getRefreshableView().setAdapter(categoryBooksListViewAdapter);
								categoryBooksListViewAdapter.notifyDataSetChanged();
								booksList.onRefreshComplete();
							} else {
								onDataArrived(false, "该类下暂时没有漫画作品，敬请期待！");
							}
						} else {// 数据加载失败
							onDataArrived(false, R.string.loading_error_text);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						booksList.onRefreshComplete();
						// Any Volley error is shown as the general loading error, even when books
						// are already on screen.
						onDataArrived(false, R.string.loading_error_text);
					}
				});
			} else {
				booksList.onRefreshComplete();
				onDataArrived(false, R.string.network_error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
