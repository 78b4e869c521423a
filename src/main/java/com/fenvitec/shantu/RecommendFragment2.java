/*
 * Builds a recommendation home screen: a two-column pull-to-refresh staggered grid whose header
 * holds an auto-scrolling banner pager with dot indicators, two small banner grids, a hot grid and
 * a recommended list. onLoadDatas sends five independent Volley requests, and each callback fills
 * its own header section or hides it. A pull-to-refresh re-sends four of them but not the banner
 * pager. The grid items come only from the user-like request, whose callbacks also end the refresh
 * spinner. A broadcast receiver, registered in initViews and unregistered in onDestroy, reloads
 * the recommended list. Every callback touches header views, so initViews must run before any
 * request.
 */
package com.fenvitec.shantu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.fenvitec.shantu.activity.CategoryActivity;
import com.fenvitec.shantu.activity.SearchActivity;
import com.fenvitec.shantu.adapter.BigVAdapter;
import com.fenvitec.shantu.adapter.HomeBannerAdapter;
import com.fenvitec.shantu.adapter.OpsBannerAdapter;
import com.fenvitec.shantu.adapter.OpsHotAdapter;
import com.fenvitec.shantu.adapter.UserLikeAdapter;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BannerData;
import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.data.Datas;
import com.fenvitec.shantu.data.OpsHotBean;
import com.fenvitec.shantu.data.template.UserLikeBean;
import com.fenvitec.shantu.fragement.BaseFragement;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.view.AutoMeasureGridView;
import com.fenvitec.shantu.view.autoscrollviewpager.AutoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment2 extends BaseFragement implements View.OnClickListener {
    /**
     * Also used as the page name for MobclickAgent, with start in onResume and end in onPause.
     */
    private String TAG = "RecommendFragment";
    /**
     * Kept across view recreation, so initViews looks views up through this field rather than its
     * parameter.
     */
    private View rootView;
    private ImageView iv_groups;
    /**
     * Index of the banner on screen, written by the page listener as the raw position modulo the
     * banner count.
     */
    private int currentItem;
    private RelativeLayout rl_bigV, rl_hot, rl_like, rl_re;
    private ImageView iv_search;

    private LinearLayout llPoints;
    private AutoScrollViewPager vp_banner;
    private PullToRefreshStaggeredGridView ptrgv;
    private AutoMeasureGridView gv_hot;
    private ListView lv_bigV;
    private TextView tvDescription;
    /**
     * One indicator view per banner, in banner order; initDots rebuilds it, so list index equals
     * banner index.
     */
    private ArrayList<View> dotLists;
    List<Book> books = new ArrayList<Book>();
    List<BannerData.Banner> list = new ArrayList<BannerData.Banner>();
    private AutoMeasureGridView gv_banner1;
    private AutoMeasureGridView gv_banner2;
    private ResetReceiver resetReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates only on the first call; later calls return the same hierarchy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recomment2, container, false);
        }
        return rootView;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        iv_groups = (ImageView) rootView.findViewById(R.id.iv_groups);
        iv_search = (ImageView) rootView.findViewById(R.id.iv_search);
        ptrgv = (PullToRefreshStaggeredGridView) rootView.findViewById(R.id.ptrgv);
        ptrgv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Two columns.
        ptrgv.getRefreshableView().setColumnCount(2);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the grid attaches it through setHeaderView below, which
        // is why the InflateParams lint check is suppressed.
        View header = inflater.inflate(R.layout.home_title, null);
        vp_banner = (AutoScrollViewPager) header.findViewById(R.id.vp_banner);
        tvDescription = (TextView) header.findViewById(R.id.tv_image_description1);
        llPoints = (LinearLayout) header.findViewById(R.id.ll_points1);
        gv_hot = (AutoMeasureGridView) header.findViewById(R.id.gv_hot);
        gv_banner1 = (AutoMeasureGridView) header.findViewById(R.id.gv_banner1);
        gv_banner2 = (AutoMeasureGridView) header.findViewById(R.id.gv_banner2);
        lv_bigV = (ListView) header.findViewById(R.id.lv_bigV);
        rl_hot = (RelativeLayout) header.findViewById(R.id.rl_hot);
        rl_bigV = (RelativeLayout) header.findViewById(R.id.rl_bigV);
        rl_like = (RelativeLayout) header.findViewById(R.id.rl_like);
        rl_re = (RelativeLayout) header.findViewById(R.id.rl_re);
        ptrgv.getRefreshableView().setHeaderView(header);
        // Gives the pager a height computed from the screen width, so its size is set before any
        // banner image arrives.
        vp_banner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) CommonUtils.getWidth(ConstantValue.sScreenWidth,720,360)));
        resetReceiver = new ResetReceiver();
        IntentFilter filter = new IntentFilter();
        // All three actions end in recommedBigV, see ResetReceiver.
        filter.addAction("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN");
        filter.addAction("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGOUT");
        filter.addAction("com.fenvitec.shantu.action.refreshFocusFansList");
        // Only senders holding ConstantValue.RECEIVER_PERMISSION can deliver to this receiver;
        // onDestroy must unregister it.
        mContext.registerReceiver(resetReceiver, filter, ConstantValue.RECEIVER_PERMISSION, null);

    }

    @Override
    protected void initEvents(View view) {
        super.initEvents(view);
        iv_groups.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        ptrgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Refresh reloads the four sections below but leaves the top banner pager as it
                // is; the spinner is stopped only by getOpsUserLike's callbacks.
                getOpsBanners();
                getOpsHot();
                recommedBigV();
                getOpsUserLike();
            }

        });
        // Reloads only the recommended list, without touching the other sections.
        rl_re.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                recommedBigV();
            }
        });
    }

    /**
     * Requests page "1" for the current user. On success with items, a new adapter replaces any
     * earlier one, so a refresh resets the grid to that first page. onDataArrived gets true with
     * an empty message on data, and false with the network error string on an empty list, a
     * non-success code or a transport error.
     */
    private void getOpsUserLike() {
        try {
            StApplication.getStApi().getOpsUserlikes(ConstantValue.UserInfos.getUserId(), "1", new Response.Listener<UserLikeBean>() {
                @Override
                public void onResponse(UserLikeBean response) {
                    // Ends the pull-to-refresh spinner before the code check, so it stops on any
                    // parsed response; the error path below calls it as well.
                    ptrgv.onRefreshComplete();
                    // Compares against the inherited SUCCESS constant; the other requests here
                    // compare against the literal "1000".
                    if (SUCCESS.equals(response.code)) {
                        if (response.datas != null && !response.datas.isEmpty()) {
                            onDataArrived(true, "");
                            UserLikeAdapter adapter = new UserLikeAdapter(mContext, response.datas, R.layout.home_userlike_item, R.layout.item_loading);
                            ptrgv.getRefreshableView().setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            onDataArrived(false, R.string.network_error);
                        }

                    } else {
                        onDataArrived(false, R.string.network_error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ptrgv.onRefreshComplete();
                    onDataArrived(false, R.string.network_error);
                }
            });
        } catch (Exception e) {
            // An exception while sending the request is only printed, and no callback runs for it.
            e.printStackTrace();
        }
    }

    /**
     * Shows rl_bigV only when the code is "1000" and the list is non-empty; every other outcome
     * hides it. Called on load, on refresh, on a click of rl_re and for each handled broadcast.
     */
    private void recommedBigV() {
        try {
            StApplication.getStApi().recommedBigV(ConstantValue.UserInfos.getUserId(), new Response.Listener<Datas>() {
                @Override
                public void onResponse(Datas response) {
                    if ("1000".equals(response.code)) {
                        if (response.datas != null && !response.datas.isEmpty()) {
                            BigVAdapter adapter = new BigVAdapter(response.datas, mContext);
                            lv_bigV.setAdapter(adapter);
                            rl_bigV.setVisibility(View.VISIBLE);
                        } else {
                            rl_bigV.setVisibility(View.GONE);
                        }
                    } else {
                        rl_bigV.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    rl_bigV.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the items into pairs across the two banner grids. Traces: 1 item hides both; 2 or 3
     * items show items 0 and 1 in gv_banner1 and hide gv_banner2; 4 items fill both; 5 or more
     * show only gv_banner1.
     */
    private void getOpsBanners() {
        try {
            StApplication.getStApi().getOpsBanners(new Response.Listener<OpsHotBean>() {
                @Override
                public void onResponse(OpsHotBean response) {
                    if ("1000".equals(response.code)) {
                        // With a success code and a null or empty list, both grids keep their
                        // current visibility.
                        if (response.datas != null && response.datas.size() > 0) {
                            if (response.datas.size() >= 2) {
                                // subList is a view backed by the response list, so the adapter
                                // reads that list's first two items.
                                OpsBannerAdapter adapter = new OpsBannerAdapter(response.datas.subList(0, 2), mContext);
                                gv_banner1.setAdapter(adapter);
                                gv_banner1.setVisibility(View.VISIBLE);
                            } else {
                                gv_banner1.setVisibility(View.GONE);
                            }
                            // Exactly four; any other size hides the second grid, even when more
                            // items came back.
                            if (response.datas.size() == 4) {
                                OpsBannerAdapter adapter = new OpsBannerAdapter(response.datas.subList(2, 4), mContext);
                                gv_banner2.setAdapter(adapter);
                                gv_banner2.setVisibility(View.VISIBLE);
                            } else {
                                gv_banner2.setVisibility(View.GONE);
                            }

                        }
                    } else {
                        gv_banner1.setVisibility(View.GONE);
                        gv_banner2.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    gv_banner1.setVisibility(View.GONE);
                    gv_banner2.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On success with items, sets a 10dp vertical spacing and shows both gv_hot and rl_hot. An
     * empty list hides both. A non-success code or an error hides only rl_hot.
     */
    private void getOpsHot() {
        try {
            StApplication.getStApi().getOpsHot(new Response.Listener<OpsHotBean>() {
                @Override
                public void onResponse(OpsHotBean response) {
                    if ("1000".equals(response.code)) {

                        if (response.datas != null && response.datas.size() > 0) {
                            gv_hot.setVerticalSpacing(CommonUtils.dp2px(mContext, 10));
                            OpsHotAdapter adapter = new OpsHotAdapter(response.datas, mContext);
                            gv_hot.setAdapter(adapter);
                            gv_hot.setVisibility(View.VISIBLE);
                            rl_hot.setVisibility(View.VISIBLE);
                        } else {
                            gv_hot.setVisibility(View.GONE);
                            rl_hot.setVisibility(View.GONE);
                        }
                    } else {
                        rl_hot.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    rl_hot.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the UMENG_CHANNEL meta-data of the app; if the package lookup throws
     * NameNotFoundException, the channel stays "". Both appId and channel go to the home-banner
     * request.
     */
    private void getBannerDatas(String appId) {
        String chanel = "";
        try {
            chanel = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        try {
            StApplication.getStApi().getHomeBanner(appId, chanel, new Response.Listener<BannerData>() {
                @Override
                public void onResponse(final BannerData response) {
                    // Only a success code with at least one banner changes the pager; any other
                    // result and the empty error listener leave it as it was.
                    if (SUCCESS.equals(response.code) && response.datas != null && response.datas.size() > 0) {
                        HomeBannerAdapter bannerAdapter = new HomeBannerAdapter(mContext, response.datas);
                        // Infinite looping means pager positions can exceed the banner count,
                        // which is why the page listener works modulo the list size.
                        bannerAdapter.setInfiniteLoop(true);
                        vp_banner.setAdapter(bannerAdapter);
                        // Pages advance every 6000 ms.
                        vp_banner.setInterval(6000);
                        vp_banner.startAutoScroll();
                        // Rebuilds the dots to match the new banner count before the listener that
                        // indexes into them is attached.
                        initDots(response.datas.size());
                        vp_banner.setOnPageChangeListener(new MyOnPageChangeListener(response.datas));
                        vp_banner.setCurrentItem(0);
                        // The first title is set directly because setting item 0 on a pager
                        // already at item 0 reports no page selection to the listener.
                        if (!TextUtils.isEmpty(response.datas.get(0).posterTitle))
                            tvDescription.setText(response.datas.get(0).posterTitle);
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

    /**
     * Clears the container and the list, then adds length square dots of 15dp each with 5-pixel
     * side margins; only the first starts selected. For length 3: selected, unselected,
     * unselected. For 0 the row stays empty.
     */
    private void initDots(int length) {
        dotLists = new ArrayList<View>();
        llPoints.removeAllViews();
        for (int i = 0; i < length; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dp2px(mContext, 15), CommonUtils.dp2px(mContext, 15));
            layoutParams.setMargins(5, 0, 5, 0);
            View m = new View(mContext);
            if ((i == 0)) {
                m.setBackgroundResource(R.drawable.banner_selected);
            } else {
                m.setBackgroundResource(R.drawable.banner_unselected);
            }
            m.setLayoutParams(layoutParams);
            dotLists.add(m);
            llPoints.addView(m);
        }
    }

    @Override
    protected void onLoadDatas() {
        super.onLoadDatas();
        getBannerDatas("");
        getOpsHot();
        getOpsBanners();
        recommedBigV();
        getOpsUserLike();
    }

    @Override
    public void onClick(View view) {
        // Each of the two clickable icons gets its own target activity; this method is the
        // listener only for iv_groups and iv_search.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_groups:
                intent.setClass(mContext, CategoryActivity.class);
                break;
            case R.id.iv_search:
                intent.setClass(mContext, SearchActivity.class);
                break;
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(TAG);
        // vp_banner is null until initViews runs; the scroll stopped in onPause restarts here.
        if (vp_banner != null) {
            vp_banner.startAutoScroll();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(TAG);
        if (vp_banner != null) {
            vp_banner.stopAutoScroll();
        }
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // resetReceiver is set only in initViews, so the check covers a fragment whose views were
        // never set up.
        if (resetReceiver != null) {
            mContext.unregisterReceiver(resetReceiver);
        }
    }

    /**
     * Maps raw pager positions to banner indexes with modulo. Example with 5 banners: moving from
     * position 6 to 7 selects dot 2 and clears dot 1, and it shows the title of banner 2.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Non-empty, since getBannerDatas attaches the listener only after its size check.
         */
        private List<BannerData.Banner> bans;

        public MyOnPageChangeListener(List<BannerData.Banner> bans) {
            this.bans = bans;
        }

        /**
         * Stores the raw position; it is reduced modulo the banner count only when used.
         */
        int oldPositionItem = 0;

        @Override
        public void onPageSelected(int position) {
            currentItem = position % bans.size();
            if (tvDescription != null) {
                tvDescription.setText(bans.get(position % bans.size()).posterTitle);
            }
            if (dotLists != null && bans.size() > 0) {
                // The new dot is marked before the old one is cleared; when both map to the same
                // index, that dot ends up unselected.
                dotLists.get(position % bans.size()).setBackgroundResource(R.drawable.banner_selected);
                dotLists.get(oldPositionItem % bans.size()).setBackgroundResource(R.drawable.banner_unselected);
            }
            oldPositionItem = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * All three registered actions reload only the recommended list; any other action is ignored.
     */
    private class ResetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            final String action = intent.getAction();
            if ("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN".equals(action)) {
                recommedBigV();
            } else if ("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGOUT".equals(action)) {
                recommedBigV();
            } else if ("com.fenvitec.shantu.action.refreshFocusFansList".equals(action)) {
                recommedBigV();
            }
        }
    }
}
