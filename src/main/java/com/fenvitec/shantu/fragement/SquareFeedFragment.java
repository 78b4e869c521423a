/*
 * Shows a pull-to-refresh feed list with a header strip of notice rows above it. Loading starts
 * with initNotice, which fetches notices, rebuilds the header and then, on success, on an error
 * code or on a network error, calls initUpData to fetch the feed page. initUpData creates the
 * FeedListAdapter on its first successful load and resets its contents after that. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, patches single adapter rows or
 * triggers reloads. The "refresh_time" preference links two requests: initUpData saves the newest
 * item's update time, and getNewFeedCount sends it back to ask how many feeds are newer.
 */
package com.fenvitec.shantu.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.FeedDetailActivity;
import com.fenvitec.shantu.adapter.FeedListAdapter;
import com.fenvitec.shantu.data.Hand;
import com.fenvitec.shantu.data.HintNumber;
import com.fenvitec.shantu.data.template.FeedMainVO;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ConstantValue.Feed;
import com.fenvitec.shantu.utils.ConstantValue.FeedType;
import com.fenvitec.shantu.utils.SharePrefUtil;
import com.umeng.analytics.MobclickAgent;

public class SquareFeedFragment extends BaseFragement {

	/**
	 * Scroll-to-top button; it is also passed to FeedListAdapter, so the adapter may change it as
	 * well.
	 */
	private ImageView ivFeedSetFirst;
	private PullToRefreshListView lv_feedslist;
	private FeedListAdapter adapter;
	private final String TAG = "FeedsFragment";
	private RefreshReceiver refresh;
	/**
	 * Header container for the notice rows; initNotice clears and refills it on every response
	 * with a success code.
	 */
	private LinearLayout layout;
	private ShowRedDotInterface showRedDotInterface;
	/**
	 * Page number sent as a string to queryFeed; a pull refresh resets it to 1.
	 */
	private int count = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_feeds_square, container,
				false);
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		ivFeedSetFirst = (ImageView) view.findViewById(R.id.feed_set_first);
		lv_feedslist = (PullToRefreshListView) view
				.findViewById(R.id.list_feeds);
		// Only pulling from the start is enabled, so the list offers refresh but no pull-up
		// loading.
		lv_feedslist.setMode(Mode.PULL_FROM_START);
		layout = (LinearLayout) View.inflate(mContext,
				R.layout.layout_notice_ll, null);
		// The header is added here, before initUpData sets any adapter, because older ListView
		// versions accept header views only before setAdapter.
		lv_feedslist.getRefreshableView().addHeaderView(layout);
	}

	@Override
	protected void initEvents(View view) {
		super.initEvents(view);
		lv_feedslist
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull queries the feeds directly and also calls initNotice, which
						// queries them again once its notice request finishes, so one pull sends
						// two feed queries.
						count = 1;
						initUpData(String.valueOf(count));
						initNotice();
					}
				});

		ivFeedSetFirst.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 0 of the inner ListView is the notice header, so this scrolls to the
				// very top.
				lv_feedslist.getRefreshableView().setSelection(0);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered with ConstantValue.RECEIVER_PERMISSION, so only senders holding that
		// permission reach it; onDestroy unregisters it on the same mContext.
		refresh = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenvitec.shantu.fragmentfeeds.COMMENTCHANGED");
		filter.addAction("com.fenvitec.shantu.fragmentfeeds.PRAISECHANGED");
		filter.addAction("com.fenvitec.shantu.fragmentfeeds.SHARECHANGED");
		filter.addAction("refresh_fees");
		filter.addAction("com.fenvitec.shantu.FeedsFragment.ACTION_REFRESH_FEES");
		filter.addAction("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGOUT");
		filter.addAction("com.fenvitec.shantu.action_feed_delete");
		filter.addAction("com.fenvitec.shantu.action_notice_comment");
		mContext.registerReceiver(refresh, filter, ConstantValue.RECEIVER_PERMISSION, null);
	}

	@Override
	protected void onLoadDatas() {
		super.onLoadDatas();
		// The first load goes through initNotice, which chains into the feed query.
		initNotice();
	}

	// 获取最新的动态数量
	private void getNewFeedCount() {
		// If no refresh time has been saved yet, the current date string from
		// CommonUtils.getStringDate is sent instead.
		String refreshTime = SharePrefUtil.getString(mContext,
				"refresh_time", CommonUtils.getStringDate());
		getApi().newHintNum(refreshTime, new Listener<HintNumber>() {

			@Override
			public void onResponse(HintNumber response) {
				// 显示最新动态数量Toast
				if ("1000".equals(response.code)
						&& !"0".equals(response.number)) {
					// Builds a custom toast that is screen-wide and 48dp below the top; for
					// example, number "5" shows "有5条新动态". It appears only for code "1000" with a
					// number other than "0".
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.toast_auto_define_layout, null);
					LinearLayout layout = (LinearLayout) view
							.findViewById(R.id.news_count_layout);
					TextView tvNewsCount = (TextView) view
							.findViewById(R.id.news_count);
					layout.setMinimumWidth(ConstantValue.sScreenWidth);
					tvNewsCount.setText("有" + response.number + "条新动态");
					Toast toast = new Toast(mContext);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0,
							CommonUtils.dp2px(mContext, 48));
					toast.setView(view);
					toast.show();
				}
			}
		}, new ErrorListener() {

			// Errors are ignored, so no toast appears and nothing else changes.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * Rebuilds the notice header from the server list, then always continues with the feed query
	 * for the current page.
	 */
	private void initNotice() {
		getApi().getNotices(new Listener<Hand>() {
			@Override
			public void onResponse(Hand response) {
				if (SUCCESS.equals(response.code)) {
					if (response.datas != null && response.datas.size() >= 0) {
						// The old rows are cleared first so that repeated refreshes do not stack
						// duplicate notices.
						layout.removeAllViews();
						for (int i = 0; i < response.datas.size(); i++) {
							View view = View.inflate(mContext,
									R.layout.layout_feed_notice, null);
							TextView tvTitle = (TextView) view
									.findViewById(R.id.tv_content);
							tvTitle.setText(response.datas.get(i).feedVO.title);
							ImageView iv = (ImageView) view
									.findViewById(R.id.arrow);
							final RelativeLayout rl_notice = (RelativeLayout) view
									.findViewById(R.id.rl_notice);
							FeedMainVO feedMainVO = response.datas.get(i);
							// The click listener reads this item back from rl_notice's tag when
							// the row is tapped.
							rl_notice.setTag(feedMainVO);
							view.setTag(feedMainVO);
							iv.setVisibility(View.GONE);
							rl_notice.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View view) {
									Intent intent = new Intent(mContext,
											FeedDetailActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra(
											ConstantValue.Feed.FEED,
											(FeedMainVO) rl_notice
													.getTag());
									// A position of -1 is sent, the same value the receiver falls
									// back to when an intent has no position extra.
									intent.putExtra(
											ConstantValue.Feed.POSITION,
											-1);
									intent.putExtra(ConstantValue.FEEDTYPE,
											FeedType.FEED.toString());
									mContext.startActivity(intent);
								}
							});
							layout.addView(view);

						}
						// The feed query runs on every path (notices loaded, non-success code, or
						// the error listener below), so the list still loads when the notice
						// request fails.
						initUpData(new StringBuilder(String.valueOf(count))
								.toString());
					} else {
						initUpData(new StringBuilder(String.valueOf(count))
								.toString());
					}
				} else {
					initUpData(new StringBuilder(String.valueOf(count))
							.toString());
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				initUpData(new StringBuilder(String.valueOf(count)).toString());
			}
		});
	}

	/**
	 * Requests one page of feeds for the current user and shows it.
	 */
	private void initUpData(final String pageNum) {
		try {
			getApi().queryFeed(ConstantValue.UserInfos.getUserId(), pageNum,
					Feed.FEED_NUMBER, new Listener<Hand>() {
						@Override
						public void onResponse(Hand response) {
							try {
								onDataArrived(true, "");
								// The refresh indicator is stopped before the response is checked,
								// so it also ends on error codes.
								lv_feedslist.onRefreshComplete();
								if (response != null
										&& SUCCESS.equals(response.code)) {
									if (response.datas != null
											&& response.datas.size() > 0) {
										// 刷新成功，保存更新时间，以便用来判断最新数据数量
										SharePrefUtil.saveString(
												mContext,
												"refresh_time",
												response.datas.get(0).feedVO.updateTime);
										// The host context must implement ShowRedDotInterface;
										// otherwise the cast throws, and the catch below reports a
										// loading error.
										showRedDotInterface = (ShowRedDotInterface) mContext;
										showRedDotInterface.noShowRedDot();
										// The adapter is built on the first successful load; later
										// loads replace its data through resetFirst and jump back
										// to the top.
										if (adapter == null) {
											adapter = new FeedListAdapter(
													mContext, response.datas,
													R.layout.feed_list_item,
													R.layout.item_loading,
													ivFeedSetFirst);
											lv_feedslist.getRefreshableView()
													.setAdapter(adapter);
											lv_feedslist.getRefreshableView()
													.setSelection(0);
										} else {
											adapter.resetFirst(response.datas);
											lv_feedslist.getRefreshableView()
													.setSelection(0);
										}
										onDataArrived(true, "");
									} else {
										// A success code with an empty or null list is still shown
										// as a loading error.
										onDataArrived(false,
												R.string.loading_error_text);
									}
								} else {
									onDataArrived(false,
											R.string.loading_error_text);
								}
							} catch (Exception e) {
								onDataArrived(false,
										R.string.loading_error_text);
								e.printStackTrace();
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							lv_feedslist.onRefreshComplete();
							// Network errors show the error state only when the list has no
							// adapter or no rows, so feeds that are already loaded stay visible.
							if (lv_feedslist.getRefreshableView().getAdapter() == null
									|| lv_feedslist.getRefreshableView()
											.getAdapter().getCount() == 0) {
								onDataArrived(false, R.string.network_error);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each registered action either to a change in one adapter row or to a reload.
	 */
	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String type = intent.getStringExtra(ConstantValue.FEEDTYPE);
			// Row updates apply only when the type is FeedType.FEED and an adapter exists, so
			// events for other feed types, or events that arrive before the first load, are
			// dropped.
			int position = intent.getIntExtra(ConstantValue.Feed.POSITION, -1);
			if ("com.fenvitec.shantu.fragmentfeeds.PRAISECHANGED"
					.equals(action)) {
				String count = intent.getStringExtra(ConstantValue.Feed.PRAISECOUNT);
				if (FeedType.FEED.toString()
						.equals(type) && adapter != null) {
					adapter.setPraiseCount(position, count);
				}
			} else if ("com.fenvitec.shantu.fragmentfeeds.COMMENTCHANGED"
					.equals(action)) {
				String count = intent
						.getStringExtra(ConstantValue.Feed.COMMENTCOUNT);
				if (FeedType.FEED.toString()
						.equals(type) && adapter != null) {
					adapter.setCommentCount(position, count);
				}
			} else if ("com.fenvitec.shantu.fragmentfeeds.SHARECHANGED"
					.equals(action)) {
				String count = intent
						.getStringExtra(ConstantValue.Feed.SHARECOUNT);
				if (FeedType.FEED.toString()
						.equals(type) && adapter != null) {
					adapter.setShareCount(position, count);
				}
			} else if ("refresh_fees"
					.equals(action)) {
				// "refresh_fees" reloads only the notices and feeds, while the refresh, logout and
				// notice-comment actions also ask for the new-feed count.
				initNotice();
			} else if ("com.fenvitec.shantu.FeedsFragment.ACTION_REFRESH_FEES"
					.equals(action)) {
				initNotice();
				getNewFeedCount();
			} else if ("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGOUT"
					.equals(action)) {
				initNotice();
				getNewFeedCount();
			} else if ("com.fenvitec.shantu.action_feed_delete"
					.equals(action)) {
				if (FeedType.FEED.toString()
						.equals(type) && adapter != null) {
					adapter.deleteFeed(position);
				}
			} else if ("com.fenvitec.shantu.action_notice_comment"
					.equals(action)) {
				initNotice();
				getNewFeedCount();
			}
		}
	}

	@Override
	public void onResume() {
		// Page-tracking start and end calls are paired under TAG in onResume and onPause.
		MobclickAgent.onPageStart(TAG); // 统计页面
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(TAG);
		super.onPause();
	}

	/**
	 * 隐藏红点提示
	 */
	public interface ShowRedDotInterface {
		/**
		 * Called by initUpData after each successful, non-empty feed load.
		 */
		public void noShowRedDot();
	}

	@Override
	public void onDestroy() {
		// The null check skips unregistering when onCreate never created the receiver.
		if (null != refresh)
			mContext.unregisterReceiver(refresh);
		super.onDestroy();
	}
}
