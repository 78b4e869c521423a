/*
 * Shows a fixed about screen. initViews fills the activity_about text views with the app name,
 * fixed contact lines and the version name from CommonUtils, then hands off to the base class,
 * which builds the top bar from the title and back-image resources returned below; the back image
 * finishes the activity.
 */
package com.fenvitec.shantu.activity;

import android.view.View;
import android.widget.TextView;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于
 *
 */
public class AboutActivity extends BaseActivity {

    private String TAG = AboutActivity.class.getSimpleName();

    private TextView tvAppName;
    private TextView tvQQGroup;
    private TextView tvPostbar;
    private TextView tvWebsite;
    private TextView tvVersion;
    private TextView tvIntrodution;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        tvAppName = (TextView) findViewById(R.id.tv_appname);
        tvQQGroup = (TextView) findViewById(R.id.tv_qqgroup);
        tvPostbar = (TextView) findViewById(R.id.tv_postBar);
        tvWebsite = (TextView) findViewById(R.id.tv_website);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvIntrodution = (TextView) findViewById(R.id.tv_introduction);

        tvAppName.setText(R.string.app_name);
        tvQQGroup.setText("官方群号：100000001，100000002");
        tvPostbar.setText("官方贴吧：示例贴吧");
        tvWebsite.setText("官方网站：www.app.example");
        tvVersion.setText("版  本  号：v" + CommonUtils.getVersionName(mContext));
        tvIntrodution.setText("最好玩的手绘分享平台");

        // Called last so the base top-bar setup runs after the content texts are set; the base
        // reads getTopBarTitleRes, getTopBarLeftImageViewRes and getLeftViewClickListener from
        // this class.
        super.initViews();
    }

    @Override
    protected int getTopBarTitleRes() {
        return R.string.about;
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
                // finish closes only this screen and returns to whichever activity started it.
                finish();
            }
        };
    }


    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    protected void onResume() {
        // Page tracking runs before super.onResume, and the base onResume then reports a second
        // page start under the package name, so both names are recorded for this screen.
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
