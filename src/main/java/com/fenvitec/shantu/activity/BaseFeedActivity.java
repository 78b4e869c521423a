/*
 * Base for feed-style screens, built on the same pattern as BaseActivity but with two extra image
 * slots on the right of the top bar. onCreate sets the layout from getContentViewResId, then calls
 * initViews, initEvents and loadDatas in order. initViews builds the top bar from overridable
 * resource and listener hooks that default to 0 or null. When the layout has loading_view,
 * loadDatas shows the overlay and calls onLoadDatas, and the subclass finishes it through
 * onDataArrived. All instances share one static StApi.
 */
package com.fenvitec.shantu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.api.StApi;
import com.fenvitec.shantu.application.StApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFeedActivity extends Activity {
    /**
     * Static and reassigned in every onCreate, so it holds the resources of the most recently
     * created activity.
     */
    public static Resources mResources;
    public static final String FAIL_CODE = "5001";
    public static String SUCCESS_CODE = "1000";
    public Context mContext;
    private FrameLayout layout;
    private TextView tvFail;
    private RelativeLayout loadIng;
    private RelativeLayout loadFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext and mResources are set before the layout and hooks run, so subclass initViews
        // code can use them.
        mContext = this;
        mResources = getResources();
        // A hook result of 0 skips setContentView; the top-bar and loading lookups then find
        // nothing and both setups are skipped.
        if (getContentViewResId() != 0) {
            setContentView(getContentViewResId());
        }
        // Views must exist before events are wired, and loading starts only after both are done.
        initViews();
        initEvents();
        loadDatas();

    }


    /**
     * Does nothing unless the layout includes loading_view; otherwise the overlay fields stay null
     * and onDataArrived, startLoading and loadingFail must not be called. Each call looks the
     * views up again, shows the spinner, wires the retry panel and then calls onLoadDatas.
     */
    public void loadDatas() {
        if (findViewById(R.id.loading_view) != null) {
            layout = (FrameLayout) findViewById(R.id.loading_view);
            layout.setVisibility(View.VISIBLE);
            loadIng = (RelativeLayout) findViewById(R.id.loading_ing);
            loadFail = (RelativeLayout) findViewById(R.id.loading_fail);
            tvFail = (TextView) findViewById(R.id.loading_fail_text);
            startLoading();
            if (loadFail != null) {
                loadFail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A retry re-enters loadDatas, which calls startLoading and onLoadDatas
                        // again and replaces both click listeners, so the whole start sequence
                        // repeats.
                        startLoading();
                        loadDatas();
                    }
                });
            }
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // consume clicks so they don't reach the views underneath
                }
            });
            onLoadDatas();

        }
    }

    /**
     * On success this hides the spinner, the failure panel and the overlay. On failure it hides
     * only the spinner and shows the overlay with msg, leaving the panel clickable for a retry.
     */
    public void onDataArrived(boolean isSuccess, String msg) {
        if (isSuccess) {
            loadIng.setVisibility(View.GONE);
            loadFail.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        } else {
            loadIng.setVisibility(View.GONE);
            tvFail.setText(msg);
            tvFail.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            loadFail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as the String version, but msg is a string resource id resolved through getResources.
     */
    public void onDataArrived(boolean isSuccess, int msg) {
        if (isSuccess) {
            loadIng.setVisibility(View.GONE);
            loadFail.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        } else {
            loadIng.setVisibility(View.GONE);
            tvFail.setText(getResources().getString(msg));
            tvFail.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            loadFail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener goes on the failure text, so a tap on the text runs it in place of the panel's
     * retry.
     */
    public void loadingFail(OnClickListener click) {
        tvFail.setOnClickListener(click);
    }

    /**
     * Resets the overlay to its spinner state. It needs the fields that loadDatas sets when it
     * finds loading_view.
     */
    public void startLoading() {
        tvFail.setVisibility(View.GONE);
        loadFail.setVisibility(View.GONE);
        loadIng.setVisibility(View.VISIBLE);
    }

    /**
     * Hook for starting the fetch. It runs inside loadDatas after the overlay is shown, and the
     * fetch should end by calling onDataArrived.
     */
    protected void onLoadDatas() {

    }

    protected void initViews() {
        initDefaultViews();
    }

    /**
     * Runs only when the layout has top_bar. On each side an image resource wins over a text
     * resource, and if both hooks return 0 that side is hidden. The layout must also contain both
     * extra right image views, since they are used without a null check.
     */
    private void initDefaultViews() {
        if (findViewById(R.id.top_bar) != null) {
            ImageView leftImageView = (ImageView) findViewById(R.id.top_bar_left_imageview);
            TextView leftTextView = (TextView) findViewById(R.id.top_bar_left_textview);
            if (getTopBarLeftImageViewRes() != 0) {
                leftImageView.setImageResource(getTopBarLeftImageViewRes());
                leftImageView.setOnClickListener(getLeftViewClickListener());
            } else if (getTopBarLeftTextViewRes() != 0) {
                leftTextView.setText(getTopBarLeftTextViewRes());
                leftTextView.setOnClickListener(getLeftViewClickListener());
            } else {
                leftImageView.setVisibility(View.GONE);
                leftTextView.setVisibility(View.GONE);
            }

            ImageView rightImageView = (ImageView) findViewById(R.id.top_bar_right_imageview);
            TextView rightTextView = (TextView) findViewById(R.id.top_bar_right_textview);
            if (getTopBarRightImageViewRes() != 0) {
                rightImageView.setImageResource(getTopBarRightImageViewRes());
                rightImageView.setOnClickListener(getRightViewClickListener());
                // The image is made visible here, while the text branch below keeps the visibility
                // the layout gives it.
                rightImageView.setVisibility(View.VISIBLE);
            } else if (getTopBarRightTextViewRes() != 0) {
                rightTextView.setText(getTopBarRightTextViewRes());
                rightTextView.setOnClickListener(getRightViewClickListener());
            } else {
                rightImageView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
            }

            // The second and third right slots are images only. Each is shown with its listener
            // when its hook returns a nonzero resource, and hidden otherwise.
            ImageView rightImageView2 = (ImageView) findViewById(R.id.top_bar_right2_imageview);
            if (getTopBarRightImageViewRes2() != 0) {
                rightImageView2.setImageResource(getTopBarRightImageViewRes2());
                rightImageView2.setOnClickListener(getRightView2ClickListener());
                rightImageView2.setVisibility(View.VISIBLE);
            } else {
                rightImageView2.setVisibility(View.GONE);
            }

            ImageView rightImageView3 = (ImageView) findViewById(R.id.top_bar_right3_imageview);
            if (getTopBarRightImageViewRes3() != 0) {
                rightImageView3.setImageResource(getTopBarRightImageViewRes3());
                rightImageView3.setOnClickListener(getRightView3ClickListener());
                rightImageView3.setVisibility(View.VISIBLE);
            } else {
                rightImageView3.setVisibility(View.GONE);
            }

            // A title resource id takes precedence over the string from getTopBarTitleStrRes.
            if (getTopBarTitleRes() != 0) {
                TextView textView = (TextView) findViewById(R.id.top_bar_title);
                textView.setText(getResources().getString(getTopBarTitleRes()));
                if (getCenterBarClickListener() != null) {
                    textView.setOnClickListener(getCenterBarClickListener());
                }
            } else if (!TextUtils.isEmpty(getTopBarTitleStrRes())) {
                try {
                    String topBarTitle = getTopBarTitleStrRes();
                    TextView textView = (TextView) findViewById(R.id.top_bar_title);
                    // Titles longer than 8 characters get 14sp and are cut to their first 15.
                    // Shorter titles get 18sp. Example: a 20-character title shows its first 15
                    // characters at 14sp, a 10-character one shows whole at 14sp, and a
                    // 6-character one at 18sp.
                    if (getTopBarTitleStrRes().length() > 8) {
                        if (topBarTitle.length() > 15) {
                            topBarTitle = topBarTitle.substring(0, 15);
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                    textView.setText(topBarTitle);
                    if (getCenterBarClickListener() != null) {
                        textView.setOnClickListener(getCenterBarClickListener());
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Return a drawable id to show the second right image; 0 hides it.
     */
    protected int getTopBarRightImageViewRes2() {
        return 0;
    }

    protected int getTopBarRightImageViewRes3() {
        return 0;
    }

    /**
     * Attached only when getTopBarRightImageViewRes2 is nonzero; null leaves the visible image
     * with no click action.
     */
    protected View.OnClickListener getRightView2ClickListener() {
        return null;
    }

    protected View.OnClickListener getRightView3ClickListener() {
        return null;
    }

    /**
     * The left and right listeners are attached even when null whenever their resource branch is
     * taken; the center listener is attached only when it is non-null.
     */
    protected OnClickListener getRightViewClickListener() {
        return null;
    }

    protected OnClickListener getLeftViewClickListener() {
        return null;
    }

    protected OnClickListener getCenterBarClickListener() {
        return null;
    }


    protected void initEvents() {

    }

    protected int getContentViewResId() {
        return 0;
    }

    protected int getTopBarLeftImageViewRes() {
        return 0;
    }

    protected int getTopBarLeftTextViewRes() {
        return 0;
    }

    protected int getTopBarRightImageViewRes() {
        return 0;
    }

    protected int getTopBarRightTextViewRes() {
        return 0;
    }

    protected final View getTopBarTextView() {
        return this.findViewById(R.id.top_bar_title);
    }

    protected final View getTopBarRightTextView() {
        return this.findViewById(R.id.top_bar_right_textview);
    }

    protected final View getTopBarRightImageView() {
        return this.findViewById(R.id.top_bar_right_imageview);
    }

    /**
     * Gives subclasses the second and third right images, for example to change their icon after
     * setup.
     */
    protected final ImageView getTopBarRightImageView2() {
        return (ImageView) this.findViewById(R.id.top_bar_right2_imageview);
    }

    protected final ImageView getTopBarRightImageView3() {
        return (ImageView) this.findViewById(R.id.top_bar_right3_imageview);
    }


    protected int getTopBarTitleRes() {
        return 0;
    }

    /**
     * Used only when getTopBarTitleRes returns 0; null or empty leaves the layout's title
     * unchanged.
     */
    protected String getTopBarTitleStrRes() {
        return null;
    }

    /**
     * Unlike setTopBarTitle, this makes no top_bar check, so the layout must contain
     * top_bar_title.
     */
    public void setTopCenterText(String topCenterText) {
        ((TextView) findViewById(R.id.top_bar_title)).setText(topCenterText);
    }

    protected final void setTopBarTitle(int title) {
        if (findViewById(R.id.top_bar) != null) {
            ((TextView) findViewById(R.id.top_bar_title)).setText(title);
        }
    }

    /**
     * Shows the center image only when the layout has top_bar_center_image; otherwise it does
     * nothing.
     */
    protected final void setTopBarCenterImage(int resId) {
        if (findViewById(R.id.top_bar_center_image) != null) {
            ((ImageView) findViewById(R.id.top_bar_center_image)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.top_bar_center_image)).setImageResource(resId);
        }
    }

    /**
     * 设置中间的title
     */
    protected final void setTopBarTitle(String title) {
        if (findViewById(R.id.top_bar) != null) {
            ((TextView) findViewById(R.id.top_bar_title)).setText(title);
        }
    }

    protected final void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The decor view's window token is used, so the keyboard closes whichever view holds
        // focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    protected final void showKeyBoard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput flips the current state, so this hides the keyboard if it is already
        // showing.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Static and set when the class is first loaded, so StApplication.get() must already return
     * the application by then; every subclass instance shares this StApi.
     */
    protected static final StApi mApi = StApplication.get().getStApi();

    protected final StApi getApi() {
        return mApi;
    }

    /**
     * Forces the right text visible because initDefaultViews hides it when no right resource is
     * given.
     */
    public void setRightText(String title) {
        TextView tv_setus = (TextView) findViewById(R.id.top_bar_right_textview);
        tv_setus.setVisibility(View.VISIBLE);
        tv_setus.setText(title);
    }

    public String getRightText() {
        TextView tv_setus = (TextView) findViewById(R.id.top_bar_right_textview);
        return tv_setus.getText().toString();
    }

    @Override
    public void onLowMemory() {
        // Clears the image loader's in-memory cache and requests a collection before the platform
        // handler runs.
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
        super.onLowMemory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages are reported under the package name, so subclasses without their own page calls
        // all count as one page.
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
    }
}
