/*
 * Shows the user's bookshelf in a pull-to-refresh list, loaded from the server through
 * StApi.getBookshelf and copied into the local ShanTooDatabase. All loading goes through
 * initUIData, which runs from initView, pull-to-refresh, retry taps on the failure panel, an "add"
 * broadcast and login/logout broadcasts. Each result sets the loading/failure overlay through
 * loadType and broadcasts "collect_edit_return" with an extra that enables or disables editing.
 * Tapping a row outside edit mode clears the book's update flag on the server and opens
 * ComicDetailActivity. Both receivers are registered in onCreate and unregistered in onDestroy.
 */
package com.fenvitec.shantu.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.ComicDetailActivity;
import com.fenvitec.shantu.adapter.BookshelfListviewAdapter;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.data.Books;
import com.fenvitec.shantu.database.ShanTooDatabase;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ConstantValue.UserInfos;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架页面，显示书籍信息
 */
public class CollectBookshelf extends Fragment {

	/**
	 * newInstance returns this shared instance, so every caller gets the same fragment, and the
	 * argument is stored only the first time.
	 */
	private static CollectBookshelf collectBookshelf = null;
	private Context mContext = null;
	private View rootView;
	private PullToRefreshListView listView;
	/**
	 * A successful load replaces this reference with the response's list. The current adapter is
	 * built on that new list.
	 */
	private List<Book> books = new ArrayList<Book>();
	private BookshelfListviewAdapter adapter;
	private ShanTooDatabase db;
	private String TAG = "CollectBookshelf";
	private BookshelfReceiver bookshelfReceiver;
	private UserLoginBookshelfReceiver userReceiver;
	private FrameLayout loading_view;
	private RelativeLayout loading_ing;
	private RelativeLayout loading_fail;
	private TextView loading_fail_text;
	private Book book;
	private Intent intent;
	private String markId;

	public static CollectBookshelf newInstance(String content) {
		if (collectBookshelf == null) {
			collectBookshelf = new CollectBookshelf();
			Bundle bundle = new Bundle();
			bundle.putString("hello Hot", content);
			collectBookshelf.setArguments(bundle);
		}
		return collectBookshelf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both receivers are registered on the activity context before super.onCreate. Only
		// senders holding ConstantValue.RECEIVER_PERMISSION can reach them.
		bookshelfReceiver = new BookshelfReceiver();
		mContext = getActivity();
		mContext.registerReceiver(bookshelfReceiver, new IntentFilter(
				"COLLECT_EDIT"), ConstantValue.RECEIVER_PERMISSION, null);

		userReceiver = new UserLoginBookshelfReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN");
		filter.addAction("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGOUT");
		mContext.registerReceiver(userReceiver, filter, ConstantValue.RECEIVER_PERMISSION, null);

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.collect_bookshelf, container,
				false);
		// The database handle is taken here; initUIData fetches it again if it is still null.
		db = ShanTooDatabase.getInstance(mContext);
		initView();
		return rootView;
	}

	private void initView() {
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.collect_list);
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initUIData();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// isEdit is a static flag on the adapter, switched by BookshelfReceiver. While it
				// is set, row taps do nothing here.
				if (!BookshelfListviewAdapter.isEdit) {
					// The refreshable ListView counts one leading row before the books, so list
					// position 1 maps to books.get(0).
					book = books.get(position - 1);
					markId = book.markId;
					if ("true".equals(book.updated)) {
						try {
							// The server call carries the book's chapterNum. The local flag
							// changes to "false" only when the response code is "1000", and the
							// detail screen opens without waiting for the reply.
							StApplication.getStApi().cancelNewFromBookshelf(
									ConstantValue.appId, markId,
									book.chapterNum,new Response.Listener<BaseEntity>() {
												@Override
												public void onResponse(
														BaseEntity response) {
													if ("1000".equals(response.code)) {
														book.updated = "false";
														adapter.notifyDataSetChanged();
													}
												}
											},new Response.ErrorListener() {
												@Override
												public void onErrorResponse(
														VolleyError error) {
												}
											});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// This local intent hides the field of the same name, which is used only for
					// the edit broadcasts.
					Intent intent = new Intent(mContext,
							ComicDetailActivity.class);
					intent.putExtra(ConstantValue.BookInfo.BID,
							books.get(position - 1).bookId);
					intent.putExtra(ConstantValue.BookInfo.BOOKNAME,
							books.get(position - 1).bookName);
					mContext.startActivity(intent);
				}
			}
		});

		loading_view = (FrameLayout) rootView.findViewById(R.id.loading_view);
		loading_ing = (RelativeLayout) rootView.findViewById(R.id.loading_ing);
		loading_fail = (RelativeLayout) rootView
				.findViewById(R.id.loading_fail);
		loading_fail_text = (TextView) rootView
				.findViewById(R.id.loading_fail_text);
		loading_ing.setVisibility(View.VISIBLE);
		// This empty listener consumes taps on the overlay so they do not reach the list behind
		// it.
		loading_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		initUIData();
	}

	/**
	 * Offline, the refresh indicator is stopped and any list already shown is kept; only an empty
	 * shelf gets the network-error panel. Online, the shelf is requested for the current user id,
	 * and each outcome sets the overlay and the edit broadcast.
	 */
	private void initUIData() {
		if (db == null) {
			db = ShanTooDatabase.getInstance(mContext);
		}
		if (!CommonUtils.checkNetState(mContext)) {
			listView.onRefreshComplete();
			if (null != books && books.size() > 0) {
				loadType(true);
			} else {
				loadType(false);
				loading_fail_text.setText(getString(R.string.network_error));
				// A retry tap first puts the overlay back into its spinner state and then reloads.
				loading_fail.setOnClickListener(new OnClickListener() {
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
		} else {
			try {
				StApplication.getStApi().getBookshelf(ConstantValue.appId , UserInfos.getUserId() , new Response.Listener<Books>() {
							@Override
							public void onResponse(Books response) {
								// The overlay is hidden before the code is checked; the branches
								// below show it again when they need it.
								listView.onRefreshComplete();
								loadType(true);
								if ("1000".equals(response.code)) {
									// The old list is cleared and the old adapter notified before
									// books is pointed at the response list, so the previous
									// adapter does not keep showing stale rows.
									books.clear();
									if (null != adapter) {
										adapter.notifyDataSetChanged();
									}
									books = response.books;
									if (null != books && books.size() > 0) {
										listView.setVisibility(View.VISIBLE);
										adapter = new BookshelfListviewAdapter(
												mContext, books);
										listView.getRefreshableView().setAdapter(adapter);
										adapter.notifyDataSetChanged();
										// This extra tells listeners that editing can be enabled;
										// the empty branch sends the disabling extra instead.
										intent = new Intent(
												"collect_edit_return");
										intent.putExtra(
												"collect_edit_return_editenable_true",
												"collect_edit_return_editenable_true");
										mContext.sendBroadcast(intent);
										if (null == db) {
											db = ShanTooDatabase
													.getInstance(mContext);
										}
										// Each book is tagged with the logged-in user id, or
										// "local" when no one is logged in, before
										// replaceCollection writes it to the database.
										for (int i = 0; i < books.size(); i++) {
											if (UserInfos.isLogined()) {
												books.get(i).userId = UserInfos
														.getUserId();
											} else {
												books.get(i).userId = "local";
											}
											ShanTooDatabase
													.replaceCollection(books
															.get(i));
										}
									} else {
										intent = new Intent(
												"collect_edit_return");
										intent.putExtra(
												"collect_edit_return_editenable",
												"collect_edit_return_editenable");
										mContext.sendBroadcast(intent);
										// An empty shelf reuses the failure panel to show a
										// prompt. Its click listener is not set here and stays as
										// it was before.
										loadType(false);
										loading_fail_text
												.setText("收藏喜欢的漫画，喂饱书架(●'◡'●)");
									}
								} else {
									// A reply with any code other than "1000" shows the failure
									// panel with a retry listener, whether or not books are
									// already listed.
									listView.onRefreshComplete();
									loadType(false);
									loading_fail_text
											.setText("弹出失败啦，戳我重试(。_。)");
									loading_fail
											.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													loading_view
															.setVisibility(View.VISIBLE);
													loading_ing
															.setVisibility(View.VISIBLE);
													loading_fail
															.setVisibility(View.GONE);
													loading_fail_text
															.setVisibility(View.GONE);
													initUIData();
												}
											});
								}
							}
						},new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// On a request error, editing is disabled. An existing list stays
								// visible; only an empty one gets the failure panel and retry.
								try {
									intent = new Intent("collect_edit_return");
									intent.putExtra(
											"collect_edit_return_editenable",
											"collect_edit_return_editenable");
									mContext.sendBroadcast(intent);
									listView.onRefreshComplete();
									if (null != books && books.size() > 0) {
										loadType(true);
									} else {
										loadType(false);
										loading_fail_text
												.setText("弹出失败啦，戳我重试(。_。)");
										loading_fail
												.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														loading_view
																.setVisibility(View.VISIBLE);
														loading_ing
																.setVisibility(View.VISIBLE);
														loading_fail
																.setVisibility(View.GONE);
														loading_fail_text
																.setVisibility(View.GONE);
														initUIData();
													}
												});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When true, the whole overlay container is hidden, so its children's states do not show. When
	 * false, the overlay shows the failure panel and its text, with the spinner hidden.
	 */
	public void loadType(boolean load) {
		if (load) {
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

	@Override
	public void onPause() {
		// Page tracking ends here under TAG and starts again in onResume under the same name.
		MobclickAgent.onPageEnd(TAG);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Unregistering uses the same mContext the receivers were registered on in onCreate.
		if (bookshelfReceiver != null) {
			mContext.unregisterReceiver(bookshelfReceiver);
		}
		if (userReceiver != null) {
			mContext.unregisterReceiver(userReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart(TAG);
		super.onResume();
	}

	/**
	 * 广播
	 */
	private class BookshelfReceiver extends BroadcastReceiver {
		/**
		 * Each check compares an extra's value with its own key, so one intent can trigger several
		 * actions, which run in the order below. The adapter is null until a load with books
		 * completes; the exception this causes in the edit branches is caught and printed.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// 进入编辑状态,改变listview状态为不可刷新
				if ("receiver_edit".equals(intent
						.getStringExtra("receiver_edit"))) {
					BookshelfListviewAdapter.isEdit = true;
					// Pull-to-refresh is turned off during editing and turned back on when editing
					// is cancelled.
					listView.setMode(Mode.DISABLED);
					adapter.notifyDataSetChanged();
				}
				// 退出编辑状态，改变listview状态为可刷新
				if ("receiver_cancel".equals(intent
						.getStringExtra("receiver_cancel"))) {
					BookshelfListviewAdapter.isEdit = false;
					listView.setMode(Mode.PULL_FROM_START);
					adapter.notifyDataSetChanged();
				}
				if ("add_collect_to_bookshelf".equals(intent
						.getStringExtra("add_collect_to_bookshelf"))) {
					initUIData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 登录，登出的广播
	 */
	private class UserLoginBookshelfReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Login and logout both reload the shelf, because the request and the userId tagging
			// both use the current user.
			String action = intent.getAction();
			if ("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN".equals(action)) {
				initUIData();
			} else if ("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGOUT".equals(action)) {
				initUIData();
			}
		}

	}
}
