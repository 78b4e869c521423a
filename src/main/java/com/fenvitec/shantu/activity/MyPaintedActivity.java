/*
 * Shows the feeds one user has painted in a pull-to-refresh list, for either the signed-in user or
 * someone else, whose id arrives as the "USERID" extra. Loading goes through initData: it asks
 * mApi for the first page, then either builds MyPaintedAdapter or hands it fresh data. It also
 * reports empty and error states through onDataArrived. A broadcast receiver, registered in
 * initViews and unregistered in onDestroy, patches praise, comment and share counts or removes
 * deleted items in the live adapter. The receiver acts only on paint-type feeds.
 */
package com.fenvitec.shantu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.MyPaintedAdapter;
import com.fenvitec.shantu.data.Hand;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.FeedUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.xindaoapp.share.UmShareWindow;

public class MyPaintedActivity extends BaseActivity {

	private PullToRefreshListView lvMyPaints;
	private ImageView ivSetFirst;
	private MyPaintedAdapter adapter;
	/**
	 * userId is the user whose paintings are listed; getTopBarTitleRes assigns it, and initData,
	 * the adapter and the empty-state choice all read it.
	 */
	private String TAG = "MyPaintedActivity", userId = "";
	/**
	 * Only ever set to 1 here, so both the first load and every pull-to-refresh fetch page 1.
	 */
	private int pageIndex = 1;
	private MyPaintedReceiver receiver;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_mycollection;
	}

	@Override
	protected int getTopBarTitleRes() {
		userId = getIntent().getStringExtra("USERID");
		// Comparing the signed-in user's id with the viewed user's id picks the "my" title when
		// they match and the "his" title otherwise.
		return ConstantValue.UserInfos.getUserId().equals(userId)?R.string.mypaintedstr:R.string.hispaintedstr;
	}

	@Override
	protected int getTopBarLeftImageViewRes() {

		return R.drawable.back_btn;
	}

	@Override
	protected OnClickListener getLeftViewClickListener() {

		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		};
	}

	@Override
	protected OnClickListener getCenterBarClickListener() {

		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				lvMyPaints.getRefreshableView().setSelection(0);
			}
		};
	}

	@Override
	protected void initViews() {

		super.initViews();

		ivSetFirst = (ImageView) findViewById(R.id.mycollection_set_first);
		lvMyPaints = (PullToRefreshListView) findViewById(R.id.list_mycollection);
		lvMyPaints.setMode(Mode.PULL_FROM_START);
		receiver = new MyPaintedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenvitec.shantu.fragmentfeeds.COMMENTCHANGED");
		filter.addAction("com.fenvitec.shantu.fragmentfeeds.PRAISECHANGED");
		filter.addAction("com.fenvitec.shantu.fragmentfeeds.SHARECHANGED");
		filter.addAction("com.fenvitec.shantu.action_feed_delete");
		// The filter and permission string must match what senders use, or MyPaintedReceiver never
		// sees the count and delete updates.
		registerReceiver(receiver, filter, ConstantValue.RECEIVER_PERMISSION, null);
	}

	@Override
	protected void initEvents() {

		super.initEvents();
		lvMyPaints.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// A pull resets paging so the refreshed data replaces the list instead of
				// appending.
				pageIndex = 1;
				initData(pageIndex + "");
			}
		});
		ivSetFirst.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				lvMyPaints.getRefreshableView().setSelection(0);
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
			mApi.obtainMyFeedList(userId,
					ConstantValue.UserInfos.getUserId(), pageIndex,
					new Response.Listener<Hand>() {

						@Override
						public void onResponse(Hand response) {

							// Data state is first set to success, then overridden below when the
							// response carries an error code or no items.
							onDataArrived(true, "");
							lvMyPaints.onRefreshComplete();
							// A null response or any code other than "1000" counts as a load
							// error.
							if (response == null
									|| !"1000"//
											.equals(response.code)) {
								onDataArrived(false,
										R.string.loading_error_text);
							} else if (response.datas != null
									&& response.datas.size() > 0) {
								// The adapter is created once; later loads call resetFirst on it,
								// which keeps the list view's adapter instance unchanged.
								if (adapter == null) {
									adapter = new MyPaintedAdapter(mContext,
											response.datas,
											R.layout.feed_list_item,
											R.layout.item_loading, ivSetFirst,
											userId);
									lvMyPaints.setAdapter(adapter);
								} else {
									adapter.resetFirst(response.datas);
								}
							} else {
								// An empty result gets a different hint depending on whether the
								// viewer is looking at their own paintings.
								if (ConstantValue.UserInfos.getUserId()
										.equals(userId)) {
									onDataArrived(false,
											R.string.mypaint_null_hint);
								} else {
									onDataArrived(false, R.string.null_hint);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							// The error state is shown only when nothing is listed yet, so a
							// failed refresh leaves earlier items on screen.
							lvMyPaints.onRefreshComplete();
							if (lvMyPaints
									.getRefreshableView().getAdapter() == null
									|| lvMyPaints
											.getRefreshableView().getAdapter()
											.getCount() == 0)
								onDataArrived(false, R.string.network_error);
						};
					});
		} catch (Exception e) {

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

	@Override
	protected void onDestroy() {

		if (receiver != null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}

	private class MyPaintedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Broadcasts that arrive before the first successful load are dropped, since there is
			// no adapter to update.
			if (adapter == null)
				return;
			String type = intent.getStringExtra(ConstantValue.FEEDTYPE);
			// Position defaults to -1 when the sender omits it.
			int position = intent.getIntExtra(ConstantValue.Feed.POSITION, -1);
			if ("com.fenvitec.shantu.fragmentfeeds.PRAISECHANGED".equals(action)) {
				String count = intent
						.getStringExtra(ConstantValue.Feed.PRAISECOUNT);
				if (ConstantValue.FeedType.PAINT.toString().equals(type)) {
					adapter.setPraiseCount(position, count);
				}
			} else if ("com.fenvitec.shantu.fragmentfeeds.COMMENTCHANGED".equals(action)) {
				String count = intent
						.getStringExtra(ConstantValue.Feed.COMMENTCOUNT);
				if (ConstantValue.FeedType.PAINT.toString().equals(type)) {
					adapter.setCommentCount(position, count);
				}
			} else if ("com.fenvitec.shantu.fragmentfeeds.SHARECHANGED".equals(action)) {
				String count = intent
						.getStringExtra(ConstantValue.Feed.SHARECOUNT);
				if (ConstantValue.FeedType.PAINT.toString().equals(type)) {
					adapter.setShareCount(position, count);
				}
			}else if("com.fenvitec.shantu.action_feed_delete".equals(action)){
				if (ConstantValue.FeedType.PAINT.toString().equals(type)){
					
					adapter.deleteFeed(position);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed when FeedUtils.dismissWindow reports it closed a window; otherwise the
		// normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && FeedUtils.dismissWindow(mContext)) {
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results from social-login activities are routed to whichever SSO handler the share
		// controller registered for this request code, so authorization can complete.
		UMSsoHandler ssoHandler = UmShareWindow.mController.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
