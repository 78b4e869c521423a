/*
 * Runs a login screen with three third-party login buttons. Each button shows a progress dialog
 * and hands off to LoginUtils. Results come back two ways: the Sina handler is fed through
 * onActivityResult, and broadcasts reach LoginReceiver. The receiver sets or clears the shared
 * isSuccess flag, fetches Sina user info, or finishes the screen. The receiver is registered in
 * initEvents and unregistered in onDestroy. isSuccess decides, in onResume and onActivityResult,
 * whether the dialog stays up or is dismissed.
 */
package com.fenvitec.shantu.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.utils.AccessTokenKeeper;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.LogUtils;
import com.fenvitec.shantu.utils.LoginUtils;
import com.fenvitec.shantu.view.ToastView;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the page name in MobclickAgent's onPageStart and onPageEnd calls.
     */
    private String TAG = "LoginActivity";
    private TextView tvQQLlogin, tvWXLogin, tvSinaLogin;
    private ProgressDialog progress;
    private Oauth2AccessToken sinaAccessToken;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getTopBarTitleRes() {
        return R.string.login;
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
                LoginActivity.this.finish();
            }
        };
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvQQLlogin = (TextView) findViewById(R.id.tv_qqlogin);
        tvWXLogin = (TextView) findViewById(R.id.tv_wxlogin);
        tvSinaLogin = (TextView) findViewById(R.id.tv_sinalogin);

        // The dialog is created once here and reused by showProgress, which only builds a new one
        // if this field is null.
        progress = new ProgressDialog(mContext);
        progress.setCanceledOnTouchOutside(false);

    }

    @Override
    protected void initEvents() {
        super.initEvents();

        tvQQLlogin.setOnClickListener(this);
        tvWXLogin.setOnClickListener(this);
        tvSinaLogin.setOnClickListener(this);
        // The receiver is registered with ConstantValue.RECEIVER_PERMISSION, so only broadcasters
        // holding that permission reach it.
        receiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN");
        filter.addAction("com.fenvitec.shantu.loginActivity.ACTION_ISLOGINSUCCESS");
        filter.addAction("com.fenvitec.shantu.LoginActivity.ACTION_UPDATE_USER");
        filter.addAction("DismissProgress");
        registerReceiver(receiver, filter, ConstantValue.RECEIVER_PERMISSION, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sinalogin:
                showProgress("正在加载…");
                LoginUtils.loginSina(this);
                break;

            case R.id.tv_qqlogin:
                showProgress("正在加载…");
                LoginUtils.loginQQ(this);
                break;
            case R.id.tv_wxlogin:
                // The Weixin branch checks for the installed client first; without it, a toast is
                // shown and no dialog appears.
                if (isInstallWeixin()) {
                    showProgress("正在加载…");
                    LoginUtils.loginWeixin(mContext);
                } else {
                    ToastView.showToast(mContext, "兔子要微信客户端座驾登录(；′⌒`)", 2000);
                }

                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A requestCode of -1 skips the Sina callback. Any exception it throws is swallowed, so
        // the flow still reaches the dismiss check below.
        if (LoginUtils.getSinaHandler() != null && -1 != requestCode) {
            try {
                LoginUtils.getSinaHandler().authorizeCallBack(requestCode, resultCode, data);
            } catch (Exception e) {

            }

        }
        LogUtils.i("111", "onActivityResult" + ".sSuccess=" + isSuccess);
        // If no ACTION_ISLOGINSUCCESS broadcast has arrived yet, the dialog is closed on return.
        // If one has arrived, the dialog stays up until a later broadcast.
        if (!isSuccess) {
            LogUtils.i("111-1", "onActivityResult" + ".if (!isSuccess)=" + isSuccess);
            dismissProgress();
        }
    }

    /**
     * Set true by ACTION_ISLOGINSUCCESS and false by DismissProgress; nothing else in this class
     * changes it. Read in onResume and onActivityResult.
     */
    private boolean isSuccess = false;

    /**
     * Calling this while the dialog is already showing just replaces its message on the same
     * dialog.
     */
    private void showProgress(String string) {

        if (progress == null) {
            progress = new ProgressDialog(mContext);
            progress.setCanceledOnTouchOutside(false);
        }

        progress.setMessage(string);
        progress.show();

    }

    private void dismissProgress() {

        // The isShowing guard makes repeated calls harmless. onActivityResult, onResume, the
        // receiver and onDestroy may all call this in one login.
        if (progress != null && progress.isShowing()) {
            LogUtils.i("114", "dismissProgress" + ".isSuccess=" + isSuccess);
            progress.dismiss();
        }
    }

    /**
     * Returns false only when the lookup of com.tencent.mm throws NameNotFoundException or returns
     * null; otherwise true.
     */
    private boolean isInstallWeixin() {
        boolean isInstall = true;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            if (pi == null) {
                isInstall = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            isInstall = false;
        }
        return isInstall;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        LogUtils.i("112", "onResume" + ".isSuccess=" + isSuccess);
        // This runs on coming back from an external login screen. A success flag already set keeps
        // a dialog up with a new message; otherwise any leftover dialog is closed.
        if (isSuccess) {
            showProgress("正在努力登录的兔子…(*\u2022\u0300~\u2022\u0301)\u0648");
        } else {
            dismissProgress();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Final login broadcast: it sends refresh_fees and may open RecommendedFocusActivity
            // before this screen closes.
            if ("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN".equals(action)) {

                // 登录成功之后刷新动态
                sendBroadcast(new Intent("refresh_fees"));

                // equalsIgnoreCase makes "TRUE" or "True" count as first login. A null firstLogin
                // compares false, so the focus screen is skipped.
                if ("true".equalsIgnoreCase(ConstantValue.UserInfos.getUser().firstLogin)) {
                    // 是否第一次成功登录;
                    // 如果第一次登录
                    // 进入推荐关注界面
                    Intent focusIntent = new Intent(LoginActivity.this, RecommendedFocusActivity.class);
                    startActivity(focusIntent);
                }
                // Finishes whether or not the focus screen was started.
                finish();
            } else if ("com.fenvitec.shantu.loginActivity.ACTION_ISLOGINSUCCESS".equals(action)) {
                LogUtils.i("110", "FinishReceiver" + ".isSuccess=" + isSuccess);
                isSuccess = true;
            } else if ("com.fenvitec.shantu.LoginActivity.ACTION_UPDATE_USER".equals(action)) {
                // Reads the Sina token stored by AccessTokenKeeper and passes it to LoginUtils to
                // load the user's profile.
                sinaAccessToken = AccessTokenKeeper.readAccessToken(mContext);
                LoginUtils.obtainSinaUserInfo(sinaAccessToken, mContext);

            } else if ("DismissProgress".equals(action)) {
                // Clearing the flag first means a later onResume dismisses the dialog instead of
                // showing it again.
                isSuccess = false;
                dismissProgress();
            }
        }
    }

    private LoginReceiver receiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers an activity destroyed before initEvents created the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        LogUtils.i("113", "onDestroy().isSuccess=" + isSuccess);
        // Closes a dialog still showing so it does not outlive the destroyed activity's window.
        dismissProgress();
    }

}
