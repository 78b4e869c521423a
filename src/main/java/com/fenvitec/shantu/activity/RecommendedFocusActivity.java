/*
 * Shows a list of recommended users fetched for the current user and lets them follow every one of
 * them in one step. Loaded rows from getBigStar are kept in bigStars and drive the adapter. The
 * follow-all button first runs isAllFocused, which rebuilds unFocusedList, and then addAllFocus,
 * which sends those ids in one addMulFocus call. A receiver registered in initViews reloads the
 * list whenever a focus-status broadcast arrives, and it is unregistered in onDestroy.
 */
package com.fenvitec.shantu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.RecommendedFocusAdapter;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.Datas;
import com.fenvitec.shantu.data.User;
import com.fenvitec.shantu.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐关注
 */

public class RecommendedFocusActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView lvBigStar;
    private TextView tvFocusAll;

    /**
     * Simple class name, passed to the Umeng page start and end calls as this screen's page name.
     */
    private String TAG = RecommendedFocusActivity.this.getClass().getSimpleName();
    private String userId = "";
    private List<User> bigStars = new ArrayList<>();
    private RecommendedFocusAdapter adapter;
    /**
     * Rebuilt only by isAllFocused and read by addAllFocus, so it holds the users that were
     * unfollowed at the last button press.
     */
    private ArrayList<User> unFocusedList;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_recommended_focus;
    }

    @Override
    protected int getTopBarTitleRes() {
        return R.string.recommed_focus;
    }

    @Override
    protected View.OnClickListener getRightViewClickListener() {
        // The top-bar "skip" text closes the screen without following anyone.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    @Override
    protected int getTopBarRightTextViewRes() {
        return R.string.skip;
    }

    @Override
    protected void initViews() {
        super.initViews();
        receiver = new RecommendedFocusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Any holder of ConstantValue.RECEIVER_PERMISSION that sends this action makes
        // RecommendedFocusReceiver reload the list through initData.
        intentFilter.addAction("com.fenvitec.shantu.action_focus_status");
        mContext.registerReceiver(receiver, intentFilter, ConstantValue.RECEIVER_PERMISSION, null);

        lvBigStar = (PullToRefreshListView) findViewById(R.id.listview);
        // Pulling is turned off, but the load callbacks still call onRefreshComplete.
        lvBigStar.setMode(PullToRefreshBase.Mode.DISABLED);
        tvFocusAll = (TextView) findViewById(R.id.focus_all);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        tvFocusAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.focus_all:
                // isAllFocused must run first, because addAllFocus sends only the users that it
                // collects.
                if (!isAllFocused())
                    addAllFocus();
                else {
                    finish();
                }
                break;
        }
    }

    /**
     * Returns false as soon as any row's isFocus equals "FALSE" ignoring case, and collects each
     * such row; for example, values "TRUE", "false" and "FALSE" give false and two collected
     * users.
     */
    private boolean isAllFocused() {
        boolean flag = true;
        // With no rows, unFocusedList is left as it was and true is returned, so the button just
        // closes the screen.
        if (bigStars.size() > 0) {
            unFocusedList = new ArrayList<>();
            for (int i = 0; i < bigStars.size(); i++) {
                if ("FALSE".equalsIgnoreCase(bigStars.get(i).isFocus)) {
                    flag = false;
                    unFocusedList.add(bigStars.get(i));
                }
            }
        }
        return flag;
    }

    /**
     * Joins the collected user ids with commas and asks the server to follow them all for the
     * logged-in user; nothing is sent when the list is null or empty.
     */
    private void addAllFocus() {
        StringBuilder userIds = new StringBuilder();
        if (unFocusedList != null && unFocusedList.size() > 0) {
            for (int i = 0; i < unFocusedList.size(); i++) {
                // Every id but the last gets a trailing comma, so ids b and c become "b,c".
                if (i < unFocusedList.size() - 1)
                    userIds.append(unFocusedList.get(i).userId + ",");
                else
                    userIds.append(unFocusedList.get(i).userId);
            }
            try {
                StApplication.getStApi().addMulFocus(userIds.toString(), ConstantValue.UserInfos.getUserId(), new Response.Listener<BaseEntity>() {
                    @Override
                    public void onResponse(BaseEntity response) {
                        // Only code "1000" counts as success; any other code shows nothing.
                        if ("1000".equals(response.code)) {
                            Toast.makeText(mContext, "已全部关注", Toast.LENGTH_SHORT).show();
                            // Tells other screens that listen for this action to reload their
                            // focus lists.
                            mContext.sendBroadcast(new Intent(
                                    "com.fenvitec.shantu.action.refreshFocusList"));
                            // Waits 2.5 seconds so the toast can be read before the screen closes.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    finish();
                                }
                            }, 2500);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mContext, "网络出错啦！o(￣ヘ￣o＃)", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onLoadDatas() {
        super.onLoadDatas();
        initData();
    }


    /**
     * Fetches the recommended users for the current user id and replaces the list; it is called on
     * the first load and again for each focus-status broadcast.
     */
    private void initData() {
        try {
            userId = ConstantValue.UserInfos.getUserId();
            mApi.getBigStar(userId, new Response.Listener<Datas>() {
                @Override
                public void onResponse(Datas response) {
                    // The loading state is cleared on every response, then set to an empty or
                    // error message below if the code or the list calls for it.
                    onDataArrived(true, "");
                    lvBigStar.onRefreshComplete();
                    if ("1000".equals(response.code)) {
                        bigStars = response.datas;
                        if (bigStars.size() > 0) {
                            lvBigStar.setVisibility(View.VISIBLE);
                            // A new adapter is built on each load, over the list just received.
                            adapter = new RecommendedFocusAdapter(mContext, bigStars);
                            lvBigStar.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            onDataArrived(false, R.string.recommend_focus_nodata);
                        }
                    } else {
                        onDataArrived(false, R.string.loading_error_text);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    lvBigStar.onRefreshComplete();
                    // A failed reload keeps rows already shown and reports a network error only
                    // when nothing is on screen.
                    if (lvBigStar.getRefreshableView().getAdapter() == null
                            || lvBigStar.getRefreshableView().getAdapter().getCount() == 0) {
                        onDataArrived(false, R.string.network_error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    RecommendedFocusReceiver receiver;

    class RecommendedFocusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.fenvitec.shantu.action_focus_status".equals(action)) {
                initData();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from initViews.
        if (receiver != null)
            mContext.unregisterReceiver(receiver);
        super.onDestroy();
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
