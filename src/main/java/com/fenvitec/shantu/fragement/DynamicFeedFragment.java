/*
 * A fragment showing the feed of posts from followed users, with behaviour driven by the
 * login/follow state in ConstantValue.UserInfos.isFocused(). initData() reads that state. -1 and 0
 * show a panel asking the user to log in or to find people to follow, and 1 requests one page of
 * the feed through getApi(). The response creates the adapter once and resets its first items on
 * later loads. A receiver registered in initEvents and unregistered in onDestroy patches praise,
 * comment and share counts, drops deleted posts, and reloads on login, logout or a follow-list
 * change.
 */
package com.fenvitec.shantu.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.LoginActivity;
import com.fenvitec.shantu.activity.RecommendedFocusActivity;
import com.fenvitec.shantu.adapter.FeedDynamicAdapter;
import com.fenvitec.shantu.data.Hand;
import com.fenvitec.shantu.data.ReUserInfo;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.SharePrefUtil;
import com.umeng.analytics.MobclickAgent;

public class DynamicFeedFragment extends BaseFragement {

	private final String TAG = "FeedsFragment";
	private ImageView ivFeedSetFirst;
	private PullToRefreshListView lv_dynamiclist;
	private TextView loginText, tvLogin;
	private FeedDynamicAdapter dynamicAdapter;
	private RelativeLayout loginLayout;
	/**
	 * Page number sent to the server. Every assignment in this class sets it to 1, so each request
	 * asks for the first page.
	 */
	private int count = 1;
	private RefreshReceiver refresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feeds_dynamic, container, false);
		return view;
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		ivFeedSetFirst = (ImageView) view.findViewById(R.id.feed_set_first);
		lv_dynamiclist = (PullToRefreshListView) view.findViewById(R.id.list_dynamics);
		lv_dynamiclist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		loginLayout = (RelativeLayout) view.findViewById(R.id.rlyt_login);
		loginText = (TextView) view.findViewById(R.id.login_text);
		tvLogin = (TextView) view.findViewById(R.id.tv_login);// 登陆 寻找大触
	}

	@Override
	protected void initEvents(View view) {
		super.initEvents(view);
		lv_dynamiclist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always restarts from page 1, discarding any other page number.
				count = 1;
				initData(new StringBuilder(String.valueOf(count)).toString());
			}
		});
		// Jumps the list back to the top. The same view is also handed to the adapter.
		ivFeedSetFirst.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv_dynamiclist.getRefreshableView().setSelection(0);
			}
		});

		tvLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Other values of isFocused() fall through both branches, so the tap does nothing.
				if (ConstantValue.UserInfos.isFocused() == -1) {// 还未登录
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				} else if (ConstantValue.UserInfos.isFocused() == 0) {// 已经登录
					Intent intent = new Intent(mContext, RecommendedFocusActivity.class);
					startActivity(intent);
				}
			}
		});
		// The empty listener makes the panel clickable, so taps on it are consumed instead of
		// reaching the list underneath.
		loginLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		refresh = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenvitec.shantu.fragmentfeeds.COMMENTCHANGED");
		filter.addAction("com.fenvitec.shantu.fragmentfeeds.PRAISECHANGED");
		filter.addAction("com.fenvitec.shantu.fragmentfeeds.SHARECHANGED");
		filter.addAction("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGOUT");
		filter.addAction("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN");
		filter.addAction("com.fenvitec.shantu.action_feed_delete");
		filter.addAction("com.fenvitec.shantu.action.refreshFocusList");
		// Registered with mContext. onDestroy unregisters through the same context, and events are
		// accepted only from senders holding RECEIVER_PERMISSION.
		mContext.registerReceiver(refresh, filter, ConstantValue.RECEIVER_PERMISSION, null);
	}

	@Override
	protected void onLoadDatas() {
		super.onLoadDatas();
		initData(String.valueOf(count));
	}

	/**
	 * The parameter shadows the count field and is passed on as the page number. A state other
	 * than -1, 0 or 1 leaves the views unchanged and sends no request.
	 */
	public void initData(String count) {
		switch (ConstantValue.UserInfos.isFocused()) {
		case -1:
			loginLayout.setVisibility(View.VISIBLE);
			loginText.setText("登录关注更多手绘大触");
			tvLogin.setText("登  录");
			break;
		case 0:
			loginLayout.setVisibility(View.VISIBLE);
			loginText.setText("你还没有关注任何一个大触\n来寻找更多的大触吧！");
			tvLogin.setText("寻找大触");
			break;
		case 1:
			loginLayout.setVisibility(View.GONE);
			initDynamicData(count);
			break;

		}
	}

	private void initDynamicData(String pageNum) {
		try {
			getApi().getFeedFocusList(ConstantValue.UserInfos.getUserId(), pageNum, ConstantValue.Feed.FEED_NUMBER,
					new Response.Listener<Hand>() {
						@Override
						public void onResponse(Hand datas) {
							// The refresh animation stops and onDataArrived(true, "") runs before
							// the result is checked. The failure branches then call onDataArrived
							// again with false and a message.
							lv_dynamiclist.onRefreshComplete();
							onDataArrived(true, "");
							if (datas != null && SUCCESS.equals(datas.code)) {
								if (datas.datas != null && datas.datas.size() > 0) {
									loginLayout.setVisibility(View.GONE);
									// Stores the updateTime of the first post (index 0) under
									// "refresh_time".
									SharePrefUtil.saveString(mContext, "refresh_time", datas.datas.get(0).feedVO.updateTime);
									// The adapter is created on the first successful load. Later
									// loads keep it and call resetFirst with the new page, then
									// scroll to the top.
									if (dynamicAdapter == null) {
										dynamicAdapter = new FeedDynamicAdapter(mContext, datas.datas, R.layout.feed_list_item,
												R.layout.item_loading, ivFeedSetFirst);
										lv_dynamiclist.getRefreshableView().setAdapter(dynamicAdapter);
										lv_dynamiclist.getRefreshableView().setSelection(0);
									} else {
										dynamicAdapter.resetFirst(datas.datas);
										lv_dynamiclist.getRefreshableView().setSelection(0);
									}
								} else {
									loginLayout.setVisibility(View.GONE);
									onDataArrived(false, "没有获取到大触的手绘\n快关注更多大触抱大腿蹭技能\u0395(罒ω罒)\u0437");
								}
							} else {
								loginLayout.setVisibility(View.GONE);
								onDataArrived(false, R.string.loading_error_text);
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							lv_dynamiclist.onRefreshComplete();
							// The error message appears only when the list has no adapter or zero
							// rows. Otherwise the old content stays on screen after a failed
							// reload.
							if ((lv_dynamiclist.getRefreshableView().getAdapter() == null || lv_dynamiclist
									.getRefreshableView().getAdapter().getCount() == 0)) {
								loginLayout.setVisibility(View.GONE);
								onDataArrived(false, R.string.network_error);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the current user's profile. On code "1000" with a user present, it updates the
	 * in-memory copy in ConstantValue.UserInfos and saves it under "user_info". Network errors are
	 * ignored.
	 */
	private void initUserData() {
		try {
			getApi().queryUserHome(ConstantValue.UserInfos.getUserId(), new Response.Listener<ReUserInfo>() {

				@Override
				public void onResponse(ReUserInfo userHome) {
					if (userHome != null && "1000".equals(userHome.code) && userHome.user != null) {
						ConstantValue.UserInfos.setUser(userHome.user);
						SharePrefUtil.saveObj(mContext, "user_info", userHome.user);
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart(TAG);
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(TAG);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (refresh != null) {
			mContext.unregisterReceiver(refresh);
		}
		super.onDestroy();
	}

	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String fType = intent.getStringExtra(ConstantValue.FEEDTYPE);
			// -1 when the broadcast carries no position. Count and delete updates apply only when
			// the feed type extra equals DYNAMIC, so broadcasts meant for other feed types leave
			// this adapter alone.
			int position = intent.getIntExtra(ConstantValue.Feed.POSITION, -1);
			if ("com.fenvitec.shantu.fragmentfeeds.PRAISECHANGED".equals(action)) {
				String praiseCount = intent.getStringExtra(ConstantValue.Feed.PRAISECOUNT);
				if (ConstantValue.FeedType.DYNAMIC.toString().equals(fType)) {
					dynamicAdapter.setPraiseCount(position, praiseCount);
				}
			} else if ("com.fenvitec.shantu.fragmentfeeds.COMMENTCHANGED".equals(action)) {
				String comment = intent.getStringExtra(ConstantValue.Feed.COMMENTCOUNT);
				if (ConstantValue.FeedType.DYNAMIC.toString().equals(fType)) {
					dynamicAdapter.setCommentCount(position, comment);
				}
			} else if ("com.fenvitec.shantu.fragmentfeeds.SHARECHANGED".equals(action)) {
				String share = intent.getStringExtra(ConstantValue.Feed.SHARECOUNT);

				if (ConstantValue.FeedType.DYNAMIC.toString().equals(fType)) {
					dynamicAdapter.setShareCount(position, share);
				}
			} else if ("com.fenvitec.shantu.action_feed_delete".equals(action)) {
				// 删除自己的发布
				if (ConstantValue.FeedType.DYNAMIC.toString().equals(fType)) {
					dynamicAdapter.deleteFeed(position);
				}
			} else if ("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGOUT".equals(action)) {
				// Logout re-runs initData without resetting count. The state switch then shows the
				// login panel instead of the feed.
				initData(String.valueOf(count));
			} else if ("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN".equals(action)) {
				count = 1;
				initData(String.valueOf(count));
			} else if ("com.fenvitec.shantu.action.refreshFocusList".equals(action)) {
				// After a follow-list change, the state switch is skipped. Page 1 is requested
				// directly and the profile is refreshed, so the cached user data matches the new
				// list.
				count = 1;
				loginLayout.setVisibility(View.GONE);
				initDynamicData(new StringBuilder(String.valueOf(count)).toString());
				initUserData();
			}
		}
	}

}
