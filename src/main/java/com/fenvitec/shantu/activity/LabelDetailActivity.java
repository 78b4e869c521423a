/*
 * Shows one topic label on two pager pages, its feeds and its users, with a header tab for each
 * and a share action. The topic id and name come from the launching intent. The id goes to
 * LabelDetailAdapter and into the share link. Tabs and swipes stay in step: a tab tap only sets
 * the pager's page, and MyOnPageChangeListener then moves the selected state and underline to the
 * matching tab. Counts arrive through setFeedAndUserNum, the callback of LabelDetailFeedFragment's
 * interface, which formats them into the tab counters.
 */
package com.fenvitec.shantu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.LabelDetailAdapter;
import com.fenvitec.shantu.fragement.LabelDetailFeedFragment;
import com.fenvitec.shantu.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;
import com.xindaoapp.share.ShareSuccess;
import com.xindaoapp.share.UmShareWindow;

public class LabelDetailActivity extends FragmentActivity implements View.OnClickListener,
        LabelDetailFeedFragment.GetFeedAndUserNumInterface {
    private String TAG = "LabelDetailActivity";
    private ImageView ivBack, ivShareLabel;
    private RelativeLayout labelFeedLayout, labelUserLayout;
    private TextView tvFeedNum, tvUserNum, tvLabelTitle, tvFeedText, tvUserText;
    /**
     * Read once from the intent in initViews; topicName is shown only when present, while topicId
     * is passed on unchecked.
     */
    private String topicId, topicName;
    private ImageView ivFeedBottomLine, ivUserBottomLine;


    private ViewPager mViewPager;
    private LabelDetailAdapter adapter;
    private FragmentManager manager;
    /**
     * A new popup is created on each share tap, and the last one is kept so onDestroy can dismiss
     * it.
     */
    private UmShareWindow shareWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_detail);
        this.initViews();
        this.initViewPage();
        this.initEvent();
        // initViews must come first: initViewPage needs manager, topicId and the pager, and
        // initEvent needs the tab layouts and icons.
        this.initData();
    }

    private void initViews() {
        topicId = getIntent().getStringExtra("topicId");
        topicName = getIntent().getStringExtra("topicName");
        manager = getSupportFragmentManager();
        labelFeedLayout = (RelativeLayout) findViewById(R.id.label_feed_rl);
        labelUserLayout = (RelativeLayout) findViewById(R.id.label_man_rl);
        tvFeedNum = (TextView) findViewById(R.id.feed_num);
        tvUserNum = (TextView) findViewById(R.id.man_num);
        tvLabelTitle = (TextView) findViewById(R.id.label_detail_title);

        tvFeedText = (TextView) findViewById(R.id.feed_text);
        tvUserText = (TextView) findViewById(R.id.man_text);
        ivFeedBottomLine = (ImageView) findViewById(R.id.feed_bottom_line);
        ivUserBottomLine = (ImageView) findViewById(R.id.man_bottom_line);

        if (topicName != null) {
            tvLabelTitle.setText(topicName);
        }

        if (mViewPager == null) {
            mViewPager = (ViewPager) findViewById(R.id.viewpager);
        }

        ivBack = (ImageView) findViewById(R.id.back_row);
        ivShareLabel = (ImageView) findViewById(R.id.label_share);
    }

    private void initViewPage() {
        adapter = new LabelDetailAdapter(manager, topicId);
        mViewPager.setAdapter(adapter);
        // Page 0 is the feed page; the listener is attached only after this, so the starting tab
        // state is set directly below.
        mViewPager.setCurrentItem(0);

        tvFeedNum.setSelected(true);
        tvFeedText.setSelected(true);
        tvUserNum.setSelected(false);
        tvUserText.setSelected(false);
        ivFeedBottomLine.setVisibility(View.VISIBLE);
        ivUserBottomLine.setVisibility(View.INVISIBLE);

        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    private void initEvent() {

        labelFeedLayout.setOnClickListener(this);
        labelUserLayout.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivShareLabel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_row:
                LabelDetailActivity.this.finish();
                break;
            case R.id.label_share:
                shareLabel();
                break;
            case R.id.label_feed_rl:
                // Tab taps only move the pager; the highlighting follows from onPageSelected when
                // the page changes.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.label_man_rl:
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }

    }

    private void shareLabel() {
        String title = "快来发手绘添加标签 @示例账号";
        String content = "快来发手绘添加标签 @示例账号";
        try {
            shareWindow = new UmShareWindow(this);
            // The share link is the tag prefix from ConstantValue followed by the topic id.
            String shareUrl = ConstantValue.SHARE_TAG_KEY + topicId;
            String imageUrl = "http://image.comic-app.example/e928a605-5327-47bd-90d4-8ef59832927b";
            shareWindow.setInfos(content, title, shareUrl, this, R.drawable.start_icon, imageUrl);
            shareWindow.setAnimationStyle(R.style.PopupAnimation);// 设置动画效果
            // Anchored to the bottom of the window through the pager view, with no offset.
            shareWindow.showAtLocation(findViewById(R.id.viewpager), Gravity.BOTTOM, 0, 0);
            shareWindow.setShareSuccess(new ShareSuccess() {

                @Override
                public void success(String channel) {
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }



    }

    private void initData() {
    }

    @Override
    public void setFeedAndUserNum(String feedNum, String userNum) {
        // Counts above 9999 are capped in the label: "12345" shows as "(9999+)", and "9999" shows
        // as "(9999)".
        if (Integer.parseInt(feedNum) > 9999) {
            tvFeedNum.setText("(9999+)");
        } else {
            tvFeedNum.setText("(" + feedNum + ")");
        }

        // The user count goes through isOverLimit, so an unparsable value such as "abc" is shown
        // as "(abc)" instead of throwing.
        if (isOverLimit(userNum)) {
            tvUserNum.setText("(9999+)");
        } else {
            tvUserNum.setText("(" + userNum + ")");
        }
    }

    // 数量无法解析时按未超限处理
    private boolean isOverLimit(String num) {
        try {
            return Integer.parseInt(num) > 9999;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Keeps the two header tabs in step with swipes; only indexes 0 and 1 are handled, and any
     * other index leaves the tabs as they are.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pIndex) {

            if (pIndex == 0) {

                tvFeedNum.setSelected(true);
                tvFeedText.setSelected(true);
                tvUserNum.setSelected(false);
                tvUserText.setSelected(false);
                ivFeedBottomLine.setVisibility(View.VISIBLE);
                ivUserBottomLine.setVisibility(View.INVISIBLE);


            } else if (pIndex == 1) {

                tvFeedNum.setSelected(false);
                tvFeedText.setSelected(false);
                tvUserNum.setSelected(true);
                tvUserText.setSelected(true);
                ivFeedBottomLine.setVisibility(View.INVISIBLE);
                ivUserBottomLine.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the share popup so it is not left showing over a destroyed activity.
        if (shareWindow != null) {
            shareWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Analytics page and session tracking, paired with onPause under the same TAG.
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
