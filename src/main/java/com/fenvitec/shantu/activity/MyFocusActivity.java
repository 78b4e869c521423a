/*
 * Lists the users that the user named by the "USERID" extra follows, fetched from
 * mApi.getUserFocusList into one MyFocusAdapter that is built on the first good load and reset on
 * later ones. Pull-to-refresh, onLoadDatas and the "refreshFocusList" broadcast all reload page
 * one through initData. The title and empty hints use "my" or "his" wording depending on whether
 * userId matches the logged-in user.
 */
package com.fenvitec.shantu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.MyFocusAdapter;
import com.fenvitec.shantu.data.Datas;
import com.fenvitec.shantu.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;

public class MyFocusActivity extends BaseActivity {

	private String TAG = "MyFocusActivity";

	private PullToRefreshListView lvMyFocus;

	private MyFocusAdapter adapter;

	private String userId = "";
	private int pageIndex = 1;
	private UserFocusReceiver userFocusReceiver;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_myfocus;
	}

	@Override
	protected int getTopBarTitleRes() {
		// Storing userId here is a side effect that initData relies on; a missing extra leaves it
		// null and shows the "his" title.
		userId = getIntent().getStringExtra("USERID");
		return ConstantValue.UserInfos.getUserId().equals(userId) ? R.string.myfocusstr : R.string.hisfocusstr;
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
				MyFocusActivity.this.finish();
			}
		};
	}

	@Override
	protected View.OnClickListener getCenterBarClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lvMyFocus.getRefreshableView().setSelection(0);
			}
		};
	}

	@Override
	protected void initViews() {
		super.initViews();
		lvMyFocus = (PullToRefreshListView) findViewById(R.id.list_myfocus);
		// Only pull-down refresh is enabled; every request asks for page one.
		lvMyFocus.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		userFocusReceiver = new UserFocusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.fenvitec.shantu.action.refreshFocusList");
		// Only senders holding ConstantValue.RECEIVER_PERMISSION reach the receiver; onDestroy
		// must unregister it.
		mContext.registerReceiver(userFocusReceiver, intentFilter, ConstantValue.RECEIVER_PERMISSION, null);
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		lvMyFocus.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				initData(pageIndex + "");
			}
		});
	}

	@Override
	protected void onLoadDatas() {
		super.onLoadDatas();
		initData(pageIndex + "");
	}

	private void initData(String pageIndex) {
		try {
			// A null userId shows the loading error without making a request.
			if (userId == null) {
				onDataArrived(false, R.string.loading_error_text);
			} else {
				mApi.getUserFocusList(userId, ConstantValue.UserInfos.getUserId(), pageIndex, new Response.Listener<Datas>() {
					@Override
					public void onResponse(Datas response) {

						// Clears the loading state first; the branches below may then replace it
						// with an empty or error hint.
						onDataArrived(true, "");
						lvMyFocus.onRefreshComplete();
						// Only code "1000" counts as success; anything else shows the generic
						// loading error.
						if (response != null && "1000".equals(response.code)) {
							if (response.datas == null || response.datas.size() <= 0) {
								if (ConstantValue.UserInfos.getUserId().equals(userId)) {
									onDataArrived(false, R.string.null_hint);
								} else {
									onDataArrived(false, R.string.null_hisfoucs);
								}
							} else {
								// The first non-empty result builds and attaches the adapter;
								// later results go to resetFirst so the same adapter stays
								// attached.
								if (adapter == null) {
									adapter = new MyFocusAdapter(mContext, response.datas, R.layout.user_focus_list_item, R.layout.item_loading, userId);
									lvMyFocus.setAdapter(adapter);
								} else {
									adapter.resetFirst(response.datas);
								}
							}
						} else {
							onDataArrived(false, R.string.loading_error_text);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						lvMyFocus.onRefreshComplete();
						// The network-error hint appears only when the list is empty, so a failed
						// refresh keeps rows already shown.
						if (lvMyFocus.getRefreshableView().getAdapter() == null || lvMyFocus.getRefreshableView().getAdapter().getCount() == 0) {
							onDataArrived(false, R.string.network_error);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// userFocusReceiver is null if initViews never ran.
		if (userFocusReceiver != null)
			mContext.unregisterReceiver(userFocusReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Page start and resume pair with page end and pause in onPause for analytics timing.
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

	public class UserFocusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast with this action reloads page one, for example after a follow state
			// changes elsewhere.
			if (intent.getAction().equals("com.fenvitec.shantu.action.refreshFocusList")) {
				initData("1");
			}
		}

	}

}
