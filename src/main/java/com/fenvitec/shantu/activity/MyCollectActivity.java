/*
 * Shows the collected feeds of the user named by the "USERID" extra in a pull-down list, fetched
 * from mApi.obtainMyFavorites and held in one MyCollectAdapter that is built on the first good
 * load and reset on later ones. getTopBarTitleRes stores that extra in userId and picks "my" or
 * "his" wording, and initData relies on userId having been set there. Pull-to-refresh, onLoadDatas
 * and a user-data broadcast all call initData for page one. A receiver registered in initViews
 * keeps the praise, comment and share counts in step with broadcasts, and onDestroy unregisters
 * it.
 */
package com.fenvitec.shantu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.MyCollectAdapter;
import com.fenvitec.shantu.data.Hand;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.FeedUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.xindaoapp.share.UmShareWindow;

public class MyCollectActivity extends BaseActivity {
    private String TAG = "MyCollectActivity";

    private PullToRefreshListView lvCollects;
    private ImageView ivSetFirst;
    private MyCollectAdapter adapter;

    private MyCollectReceiver receiver;

    /**
     * Starts as "" but is replaced in getTopBarTitleRes, so it becomes null when the intent has no
     * "USERID" extra.
     */
    private String userId = "";

    /**
     * Only ever set to 1 in this class, so every request here asks for the first page.
     */
    private int pageIndex = 1;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_mycollection;
    }

    @Override
    protected int getTopBarTitleRes() {
    	// Storing userId here is a side effect that the title check and every later request depend
    	// on; a missing extra gives null, equals returns false, and the "his" title is shown.
    	userId = getIntent().getStringExtra("USERID");
        return ConstantValue.UserInfos.getUserId().equals(userId) ? R.string.mycollectstr
                : R.string.hiscollectstr;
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
                MyCollectActivity.this.finish();
            }
        };
    }

    @Override
	protected View.OnClickListener getCenterBarClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lvCollects.getRefreshableView().setSelection(0);
			}
		};
	}

    @Override
    protected void initViews() {
        super.initViews();
        ivSetFirst = (ImageView) findViewById(R.id.mycollection_set_first);
        lvCollects = (PullToRefreshListView) findViewById(R.id.list_mycollection);
        // Only pull-down refresh is enabled; this activity never requests later pages on its own.
        lvCollects.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        receiver = new MyCollectReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenvitec.shantu.fragmentfeeds.COMMENTCHANGED");
		filter.addAction("com.fenvitec.shantu.fragmentfeeds.PRAISECHANGED");
		filter.addAction("com.fenvitec.shantu.fragmentfeeds.SHARECHANGED");
		filter.addAction("com.fenvitec.shantu.UserFragment.DATACHANGED");
        // Only senders holding ConstantValue.RECEIVER_PERMISSION reach the receiver; the
        // registration must be undone in onDestroy or the receiver outlives the activity.
        mContext.registerReceiver(receiver, filter, ConstantValue.RECEIVER_PERMISSION, null);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        lvCollects.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to the first page before reloading, so a refresh replaces the list rather
                // than appending to it.
                pageIndex = 1;
                initData(pageIndex + "");
            }
        });

        ivSetFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvCollects.getRefreshableView().setSelection(0);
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
            // userId is the user whose collection is shown, while the second argument is the
            // logged-in user; they are equal only on one's own page.
            mApi.obtainMyFavorites(userId, ConstantValue.UserInfos.getUserId(), pageIndex, new Response.Listener<Hand>() {
                @Override
                public void onResponse(Hand response) {
                    // Clears the loading state first; the calls below may then replace it with an
                    // empty or error hint.
                    onDataArrived(true, "");
                    lvCollects.onRefreshComplete();
                    // Only code "1000" counts as success; a null response or any other code shows
                    // the generic loading error.
                    if (response != null && "1000".equals(response.code)) {
                        if (response.datas == null || response.datas.size() <= 0) {
                            // The empty hint differs between viewing one's own collection and
                            // someone else's.
                            if (ConstantValue.UserInfos.getUserId().equals(userId))
                                onDataArrived(false, R.string.mycollect_null_hint);
                            else
                                onDataArrived(false, R.string.null_hint);
                        } else {
                            // The first non-empty result builds and attaches the adapter, which is
                            // also given ivSetFirst; later results go to resetFirst so the same
                            // adapter stays attached.
                            if (adapter == null) {
                                adapter = new MyCollectAdapter(mContext, response.datas, R.layout.feed_list_item, R.layout.item_loading, ivSetFirst, userId);
                                lvCollects.setAdapter(adapter);
                            } else
                                adapter.resetFirst(response.datas);
                        }
                    } else {
                        onDataArrived(false, R.string.loading_error_text);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    lvCollects.onRefreshComplete();
                    // The network-error hint appears only when no rows are on screen; if a list is
                    // already shown, a failed refresh just stops the spinner and keeps the old
                    // rows.
                    if (lvCollects.getRefreshableView().getAdapter() == null ||
                            lvCollects.getRefreshableView().getAdapter().getCount() == 0) {
                        onDataArrived(false, R.string.network_error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // receiver is null if initViews never ran, and unregistering it then would fail.
        if (receiver != null)
            mContext.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Page start and resume here pair with page end and pause in onPause so the analytics SDK
        // times this screen.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes any popup FeedUtils reports as open; returning true keeps the activity
        // on screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && FeedUtils.dismissWindow(mContext))
            return true;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = UmShareWindow.mController.getConfig().getSsoHandler(requestCode);
        // getSsoHandler returns null for request codes that are not share-login requests, and
        // those results are left to super alone.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Routes each registered action to a reload or to an in-place count update on the adapter.
     */
    private class MyCollectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String type = intent.getStringExtra(ConstantValue.FEEDTYPE);
            // Row index of the changed feed, or -1 when the sender gave none; it is passed to the
            // adapter unchanged.
            int position = intent.getIntExtra(ConstantValue.Feed.POSITION, -1);
            // A user-data change reloads page one whatever the feed type.
            if ("com.fenvitec.shantu.UserFragment.DATACHANGED".equals(action)) {
            	initData("1");
			}
            else if ("com.fenvitec.shantu.fragmentfeeds.PRAISECHANGED".equals(action)) {
                String count = intent.getStringExtra(ConstantValue.Feed.PRAISECOUNT);
                // Counts are applied only when the broadcast is tagged as a collect-type feed, so
                // changes from other lists do not touch rows here, and only once an adapter
                // exists.
                if (adapter != null && ConstantValue.FeedType.COLLECT.toString().equals(type))
                    adapter.setPraiseCount(position, count);
            } else if ("com.fenvitec.shantu.fragmentfeeds.COMMENTCHANGED".equals(action)) {
                String count = intent.getStringExtra(ConstantValue.Feed.COMMENTCOUNT);
                if (adapter != null && ConstantValue.FeedType.COLLECT.toString().equals(type))
                    adapter.setCommentCount(position, count);
            } else if ("com.fenvitec.shantu.fragmentfeeds.SHARECHANGED".equals(action)) {
                String count = intent.getStringExtra(ConstantValue.Feed.SHARECOUNT);
                if (adapter != null && ConstantValue.FeedType.COLLECT.toString().equals(type))
                    adapter.setShareCount(position, count);
            } else if ("com.fenvitec.shantu.action_feed_delete".equals(action)) {
                if (adapter != null && ConstantValue.FeedType.COLLECT.toString().equals(type)) {
                    adapter.deleteFeed(position);
                }
            }
        }
    }

}
