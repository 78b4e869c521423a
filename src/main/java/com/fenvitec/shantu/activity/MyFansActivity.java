/*
 * Lists the followers of the user named by the "USERID" extra, fetched from mApi.getUserFansList
 * into one MyFansAdapter that is built on the first good load and reset on later ones. The
 * "newFansHint" extra gives how many leading rows to flag as new on that first build. On one's own
 * list, a positive count also triggers a server call to clear the hint, then broadcasts so other
 * screens drop their markers. Pull-to-refresh and onLoadDatas both run initData for page one.
 */
package com.fenvitec.shantu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.MyFansAdapter;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.Datas;
import com.fenvitec.shantu.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;

public class MyFansActivity extends BaseActivity {

	private String TAG = "MyFansActivity";
	private PullToRefreshListView lvMyFans;
	private MyFansAdapter adapter;
	private UserFansReceiver userFansReceiver;

	private String userId = "";
	private int pageIndex = 1;
	/**
	 * Held as a decimal string and parsed where used; "0" when the extra is missing or empty.
	 */
	private String newFansNum;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_myfans;
	}

	@Override
	protected int getTopBarTitleRes() {
		userId = getIntent().getStringExtra("USERID");
		return ConstantValue.UserInfos.getUserId().equals(userId) ? R.string.myfansstr : R.string.hisfansstr;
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
				MyFansActivity.this.finish();
			}
		};
	}

	@Override
	protected View.OnClickListener getCenterBarClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lvMyFans.getRefreshableView().setSelection(0);
			}
		};
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Read again here as well as in getTopBarTitleRes; both store the same extra.
		userId = getIntent().getStringExtra("USERID");
		newFansNum = getIntent().getStringExtra("newFansHint");
		if (TextUtils.isEmpty(newFansNum)) {
			newFansNum = "0";
		}
		lvMyFans = (PullToRefreshListView) findViewById(R.id.list_myfans);
		// Only pull-down refresh is enabled; pageIndex is never raised above 1.
		lvMyFans.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		userFansReceiver = new UserFansReceiver();
		IntentFilter intentFilter = new IntentFilter();
		mContext.registerReceiver(userFansReceiver, intentFilter, ConstantValue.RECEIVER_PERMISSION, null);
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		lvMyFans.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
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
			// A missing "USERID" extra leaves userId null, which shows the error hint without
			// sending any request.
			if (userId == null) {
				onDataArrived(false, R.string.loading_error_text);
			} else {
				mApi.getUserFansList(userId, ConstantValue.UserInfos.getUserId(), pageIndex, new Response.Listener<Datas>() {
					@Override
					public void onResponse(Datas response) {
						onDataArrived(true, "");
						lvMyFans.onRefreshComplete();
						if (response != null && "1000".equals(response.code)) {
							if (response.datas == null || response.datas.size() <= 0) {
								if (ConstantValue.UserInfos.getUserId().equals(userId)) {
									onDataArrived(false, R.string.null_hint);
								} else {
									onDataArrived(false, R.string.null_hisfans);
								}
							} else {
								if (adapter == null) {
									// Caps the count at the number of rows so the loop below stays
									// in range: "5" with 3 rows becomes "3", flagging rows 0 to 2.
									if (response.datas.size() < Integer.valueOf(newFansNum)) {
										newFansNum = response.datas.size() + "";
									}
									// Flags are set only when the adapter is first built; rows
									// passed to resetFirst are not flagged.
									for (int i = 0; i < Integer.valueOf(newFansNum); i++) {
										response.datas.get(i).isNew = true;
									}
									adapter = new MyFansAdapter(mContext, response.datas, R.layout.user_fans_list_item, R.layout.item_loading, userId);
									lvMyFans.setAdapter(adapter);
								} else {
									adapter.resetFirst(response.datas);
								}
								// Runs only on one's own list with a count above zero; setting
								// newFansNum to "0" on success stops later refreshes from clearing
								// again.
								if (Integer.parseInt(newFansNum) > 0 && userId.equals(ConstantValue.UserInfos.getUserId())) {
										mApi.clearNewFansHint(userId, new Response.Listener<BaseEntity>() {
											@Override
											public void onResponse(BaseEntity response) {
												if ("1000".equals(response.code)) {
													newFansNum = "0";
													// Broadcasts twice so listeners for either the
													// red-dot marker or the follower-count hint can
													// update.
													mContext.sendBroadcast(new Intent("com.fenvitec.shantu.action_no_show_redHot"));
													mContext.sendBroadcast(new Intent("com.fenvitec.shantu.action.FANSNUMHINT"));
												}

											}
										}, new Response.ErrorListener() {

											// Failures are ignored; newFansNum keeps its value, so
											// the next successful load tries the clear again.
											@Override
											public void onErrorResponse(VolleyError error) {

											}
										});
								}
							}
						} else {
							onDataArrived(false, R.string.loading_error_text);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						lvMyFans.onRefreshComplete();
						// The network-error hint appears only when no rows are on screen, so a
						// failed refresh keeps an existing list.
						if (lvMyFans.getRefreshableView().getAdapter() == null || lvMyFans.getRefreshableView().getAdapter().getCount() == 0) {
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
		// userFansReceiver is null if initViews never ran.
		if (userFansReceiver != null)
			mContext.unregisterReceiver(userFansReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Page start and resume pair with page end and pause in onPause for analytics timing of
		// this screen.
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

	public class UserFansReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}

}
