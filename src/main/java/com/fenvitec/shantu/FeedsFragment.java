/*
 * Shows two feed pages in a ViewPager: square at index 0 and dynamic at index 1. A title bar acts
 * as a two-way toggle between them, and a write button opens PostFeedActivity. feedType mirrors
 * the shown index: a title tap flips both it and the pager, and onPageSelected sets it after any
 * page change, so both paths share one state. The two labels alternate between the same two looks:
 * the selected one gets a drawable background and white text, the other a transparent background
 * and C3B83E1 text. initEvents depends on llytFeedTitle, which initViews assigns.
 */
package com.fenvitec.shantu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvitec.shantu.activity.PostFeedActivity;
import com.fenvitec.shantu.fragement.BaseFragement;
import com.fenvitec.shantu.fragement.DynamicFeedFragment;
import com.fenvitec.shantu.fragement.SquareFeedFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FeedsFragment extends BaseFragement implements View.OnClickListener {

    private TextView tvSquare, tvDynamic;
    private ViewPager feedViewpager;

    private ArrayList<Fragment> feedList;

    private LinearLayout llytFeedTitle;

    /**
     * Only 0 and 1 act in onClick; any other value makes a title tap do nothing.
     */
    private int feedType;

    private final String TAG = "FeedsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated against container without attaching; the fragment framework adds the view
        // itself.
        View view = inflater.inflate(R.layout.fragment_feeds, container, false);
        return view;
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        llytFeedTitle = (LinearLayout) view.findViewById(R.id.feeds_top_title);
        tvSquare = (TextView) view.findViewById(R.id.tv_square);
        tvDynamic = (TextView) view.findViewById(R.id.tv_dynamic);
        feedViewpager = (ViewPager) view.findViewById(R.id.feed_viewpager);
        feedList = new ArrayList<>();

        // List order sets the page indices (square 0, dynamic 1) that onClick and onPageSelected
        // both assume.
        SquareFeedFragment squareFeedFragment = new SquareFeedFragment();
        DynamicFeedFragment dynamicFeedFragment = new DynamicFeedFragment();

        feedList.add(squareFeedFragment);
        feedList.add(dynamicFeedFragment);

        feedViewpager.setAdapter(new FeedAdapter(getFragmentManager(), feedList));

        // The labels are styled explicitly below rather than left to the listener, so the first
        // page has its look regardless of whether a page-selected callback fires here.
        feedViewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        feedViewpager.setCurrentItem(0);
        // feedType is the page shown; onPageSelected keeps it in step after swipes too.
        feedType = 0;
        tvSquare.setBackgroundResource(R.drawable.feed_dh_left);
        tvSquare.setTextColor(getResources().getColor(R.color.white));
        tvDynamic.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvDynamic.setTextColor(getResources().getColor(R.color.C3B83E1));
    }

    @Override
    protected void initEvents(View view) {
        // Each tap starts a new PostFeedActivity; nothing is returned to this fragment.
        view.findViewById(R.id.btn_write_dynamic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PostFeedActivity.class);
                startActivity(intent);
            }
        });
        // The whole title bar is the toggle target, handled by this fragment's onClick.
        llytFeedTitle.setOnClickListener(this);
        super.initEvents(view);
    }

    @Override
    protected void onLoadDatas() {
        super.onLoadDatas();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feeds_top_title:
                // feedType is the page shown, so a tap shows the other page, whether the shown
                // one was reached by a tap or a swipe.
                switch (feedType) {
                    case 1:
                        feedType = 0;
                        // Moving the pager also reaches onPageSelected, which sets the same
                        // feedType and the same colours again, so the state ends up the same
                        // either way.
                        feedViewpager.setCurrentItem(0);
                        tvSquare.setBackgroundResource(R.drawable.feed_dh_left);
                        tvSquare.setTextColor(getResources().getColor(R.color.white));
                        tvDynamic.setBackgroundColor(getResources().getColor(R.color.transparent));
                        tvDynamic.setTextColor(getResources().getColor(R.color.C3B83E1));
                        break;
                    case 0:
                        feedType = 1;
                        feedViewpager.setCurrentItem(1);
                        tvSquare.setBackgroundColor(getResources().getColor(R.color.transparent));
                        tvSquare.setTextColor(getResources().getColor(R.color.C3B83E1));
                        tvDynamic.setBackgroundResource(R.drawable.feed_dh_right);
                        tvDynamic.setTextColor(getResources().getColor(R.color.white));
                        break;

                    default:
                        break;
                }
                break;


            default:
                break;
        }
    }


    /**
     * Serves the prebuilt fragments by position. getItem(1) returns the same DynamicFeedFragment
     * instance every time, and getCount is the list size, 2 here.
     */
    private class FeedAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> list;

        public FeedAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            // Keeps the caller's list itself, not a copy, so later changes to feedList would show
            // through.
            this.list = list;
        }

        @Override
        public Fragment getItem(int postion) {
            return list.get(postion);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int index) {
            // Set before restyling so that a title tap after a swipe flips from the page actually
            // shown. For example, after a swipe to 1 a tap goes back to 0.
            feedType = index;
            switch (index) {
                case 0:
                    tvSquare.setBackgroundResource(R.drawable.feed_dh_left);
                    tvSquare.setTextColor(getResources().getColor(R.color.white));
                    tvDynamic.setBackgroundColor(getResources().getColor(R.color.transparent));
                    tvDynamic.setTextColor(getResources().getColor(R.color.C3B83E1));
                    break;
                case 1:
                    tvSquare.setBackgroundColor(getResources().getColor(R.color.transparent));
                    tvSquare.setTextColor(getResources().getColor(R.color.C3B83E1));
                    tvDynamic.setBackgroundResource(R.drawable.feed_dh_right);
                    tvDynamic.setTextColor(getResources().getColor(R.color.white));
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        // Starts the MobclickAgent page record; onPause ends it under the same TAG.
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
        // Only defers to the base class; nothing here needs releasing.
        super.onDestroy();
    }

}
