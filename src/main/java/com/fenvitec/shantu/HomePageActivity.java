/*
 * Hosts the app's main screen: four fragments declared in the layout are shown one at a time under
 * four bottom tab views, and indices 0 to 3 pair each tab with its fragment. onCreate wires the
 * tabs and registers two broadcast receivers. It also starts a repeating red-dot poll through the
 * shared Handler, may forward a notification launch to the book detail screen, and asks the server
 * whether an upgrade exists. The static isShowRedDot flag is set by the poll and cleared through
 * noShowRedDot, while broadcasts from elsewhere toggle a second dot on the last tab. onDestroy
 * unregisters the receivers and stops the poll.
 */
package com.fenvitec.shantu;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;
import com.fenvitec.shantu.activity.ComicDetailActivity;
import com.fenvitec.shantu.activity.SettingActivity;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.application.VersionUtils;
import com.fenvitec.shantu.data.Data;
import com.fenvitec.shantu.data.HintNumber;
import com.fenvitec.shantu.data.VersionInfo;
import com.fenvitec.shantu.fragement.SquareFeedFragment;
import com.fenvitec.shantu.receiver.NetCheckReceiver;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.FeedUtils;
import com.fenvitec.shantu.utils.SharePrefUtil;
import com.fenvitec.shantu.view.ShantuAlert;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.xindaoapp.share.UmShareWindow;

import java.util.ArrayList;

/*******
 * 底部标签四个fragment切换
 * 
 */

public class HomePageActivity extends FragmentActivity implements View.OnClickListener, SquareFeedFragment.ShowRedDotInterface {

    /**
     * Fragments and tab views share indices 0 to 3, and setTabSelected relies on both arrays
     * having the same length and order.
     */
    private Fragment[] mFragments;
    private View[] vTabViews;

    private FragmentManager manager;
    private FragmentTransaction transaction;
    private ImageView ivRedDot, ivWdReddot;
    /**
     * Static, so it is shared by every instance of this activity and survives it; the poll
     * response only sets it true, and noShowRedDot is what sets it false.
     */
    public static boolean isShowRedDot;

    /**
     * Holds the data part of the latest upgrade response; it is set in the getVersion callback and
     * read by versionUpgrade and by its download click handlers.
     */
    private Data versionInfo;
    private ProgressDialog mDialog;
    private String currentVersionName;
    /**
     * Created along with the activity, so posted runnables run on the main thread, where the poll
     * may touch views.
     */
    final Handler handler = new Handler();
    private NetCheckReceiver netReceiver;

    /**
     * Each run queues a hint-count request, then sets the dot from the flag as it stands before
     * that response arrives, and reschedules itself 900000 ms (15 * 60 * 1000) later. The response
     * callback may show the dot sooner. The loop ends only when onDestroy removes the callback.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showRedDot();

            if (isShowRedDot) {
                ivRedDot.setVisibility(View.VISIBLE);
            } else {
                ivRedDot.setVisibility(View.GONE);
            }

            handler.postDelayed(this, 15 * 60 * 1000);// 每隔15分钟请求一次
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is not handed to the superclass, so the fragments below are looked up
        // from the freshly inflated layout each time.
        super.onCreate(null);
        // Screen size is cached in static fields for other code to read.
        ConstantValue.sScreenHeight = CommonUtils.getWindowManager(this).getHeight();
        ConstantValue.sScreenWidth = CommonUtils.getWindowManager(this).getWidth();
        setContentView(R.layout.activity_homepage);
        manager = this.getSupportFragmentManager();
        transaction = manager.beginTransaction();

        // This order must match the tab view order in initView.
        mFragments = new Fragment[] { manager.findFragmentById(R.id.tj), manager.findFragmentById(R.id.sc),
                manager.findFragmentById(R.id.fx), manager.findFragmentById(R.id.wd) };

        initView();

        loginOrOutReceiver = new LoginOrOutReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN");
        intentFilter.addAction("com.fenvitec.shantu.LoginActivity.ACTION_UPDATE_USER");
        intentFilter.addAction("PUSH_NEW_BOOK_CHAPTER");
        // -- 有新粉丝
        intentFilter.addAction("com.fenvitec.shantu.action_have_new_fans");
        // -- 不显示小红点
        intentFilter.addAction("com.fenvitec.shantu.action_no_show_redHot");
        // -- 有新消息
        intentFilter.addAction("com.fenvitec.shantu.action_have_new_message");
        // The permission string limits which senders can deliver these broadcasts; the receiver is
        // unregistered in onDestroy.
        registerReceiver(loginOrOutReceiver, intentFilter, ConstantValue.RECEIVER_PERMISSION, null);
        netReceiver = new NetCheckReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, filter);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);

        // --umeng在线参数设置
        MobclickAgent.updateOnlineConfig(this);
        // A push initialization failure is swallowed so it cannot stop the activity from starting.
        try {
            PushManager.getInstance().initialize(this.getApplicationContext());
        } catch (Exception e) {

        }
        // --如果是点击消息后面启动的HomePageActivity 则进入到相应的书籍
        String bId = getIntent().getStringExtra(ConstantValue.BookInfo.BID);
        String bookName = getIntent().getStringExtra(ConstantValue.BookInfo.BOOKNAME);
        // Both extras must be non-empty, or the home screen simply opens; otherwise the detail
        // screen is started on top of this one.
        if (!TextUtils.isEmpty(bId) && !TextUtils.isEmpty(bookName)) {
            Intent intent = new Intent(this, ComicDetailActivity.class);
            intent.putExtra(ConstantValue.BookInfo.BID, bId);
            intent.putExtra(ConstantValue.BookInfo.BOOKNAME, bookName);
            startActivity(intent);
        }
        initDoalog();
        getVersion();
    }

    private void initDoalog() {
        // The dialog is only prepared here and handed to VersionUtils.doDownload later. A max of
        // 100 with horizontal style suits percentage progress, and neither back nor outside taps
        // can cancel it.
        mDialog = new ProgressDialog(this, R.style.Translucent_NoTitle);
        mDialog.setMessage("正在下载...");
        mDialog.setIndeterminate(false);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setMax(100);
    }

    private void initView() {
        vTabViews = new View[] { findViewById(R.id.main_tj), findViewById(R.id.main_sc), findViewById(R.id.main_fx),
                findViewById(R.id.main_wd) };
        ivRedDot = (ImageView) findViewById(R.id.main_fx_reddot);
        ivWdReddot = (ImageView) findViewById(R.id.main_wd_reddot);
        // A delay of 0 queues the first poll for the next message-loop pass instead of running it
        // inline.
        handler.postDelayed(runnable, 0);// 打开定时器，执行操作

        for (View view : vTabViews) {
            view.setOnClickListener(this);
        }
        // Starts on the first tab and hides the other three fragments.
        setTabSelected(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (loginOrOutReceiver != null) {
            unregisterReceiver(loginOrOutReceiver);
        }
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
        // Without removing the callback, the runnable would keep rescheduling itself after the
        // activity is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in two stages. Any popup that FeedUtils reports is closed first and the
        // key consumed; only when none was open is the exit confirmation shown. Returning true in
        // both cases skips the default back handling, so the screen closes only through the
        // dialog's confirm button, which reports the process end to the analytics agent and then
        // calls onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // --有弹出窗口时先关闭窗口
            boolean intercept = FeedUtils.dismissWindow(this);
            if (intercept) {
                return true;
            }
            ShantuAlert.showAlert(this, "\u4f60\u4e0d\u548c\u5154\u5b50\u73a9\u800d\u4e86\u5417\uff1f\n\u96c5\u881b\u8776\ub208\u3072\ub208", "提示", "确定", true, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MobclickAgent.onKillProcess(HomePageActivity.this);
                    onBackPressed();

                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void getVersion() {
        // Only a response with code "1000" and non-null data is kept and passed to versionUpgrade;
        // other responses and errors are ignored.
        StApplication.getStApi().getVersionUpgrade(ConstantValue.appId, "ANDROID", new Response.Listener<VersionInfo>() {

            @Override
            public void onResponse(VersionInfo versionInfo) {
                if (null == versionInfo) {
                    return;
                }
                if ("1000".equals(versionInfo.code)) {
                    if (versionInfo.data == null) {
                        return;
                    }
                    HomePageActivity.this.versionInfo = versionInfo.data;
                    versionUpgrade();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // versionUpgrade compares against this name when the response comes back.
        currentVersionName = CommonUtils.getVersionName(this);
    }

    /**
     * Splits both version names into Float parts through SettingActivity.substring. A lower first
     * part shows the first dialog form; an equal first part, compared by bit pattern, defers to
     * SettingActivity.isOlder for the remaining parts; a higher current first part shows nothing.
     * For example, current 1.2 against server 2.0 takes the first branch, and 2.0 against 2.1
     * takes the second if isOlder returns true. Any exception, such as an empty parts list, is
     * swallowed, so a malformed version just skips the prompt.
     */
    private void versionUpgrade() {
        try {
            if (versionInfo != null && !currentVersionName.equals(versionInfo.version)) {
                ArrayList<Float> currentArrayList = SettingActivity.substring(currentVersionName);
                ArrayList<Float> newArrayList = SettingActivity.substring(versionInfo.version);
                if (currentArrayList.get(0) < newArrayList.get(0)) {
                    ShantuAlert.showAlert(this, versionInfo.appDesc, "更新提示", "更新", "", false,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The download URL is the image base URL plus the app key plus
                                    // a query naming the saved file.
                                    VersionUtils.doDownload(HomePageActivity.this, ConstantValue.IMAGEURL + versionInfo.appKey + "?attname=shantoo.apk",
                                            mDialog);
                                }
                            }, null);
                } else if (Float.floatToIntBits(currentArrayList.get(0)) == Float.floatToIntBits(newArrayList.get(0))
                        && SettingActivity.isOlder(currentArrayList, newArrayList)) {
                    ShantuAlert.showAlert(this, versionInfo.appDesc, "更新提示", "更新", true, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            VersionUtils.doDownload(HomePageActivity.this, ConstantValue.IMAGEURL + versionInfo.appKey + "?attname=shantoo.apk",
                                    mDialog);
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }

    private void setTabSelected(int position) {
        // A fresh transaction is begun on each call because a committed one cannot be reused.
        // Fragments are shown or hidden rather than replaced, so hidden tabs keep their views and
        // state.
        transaction = manager.beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == position) {
                vTabViews[i].setSelected(true);
                transaction.show(mFragments[i]);
            } else {
                vTabViews[i].setSelected(false);
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.main_tj:
            setTabSelected(0);
            break;
        case R.id.main_sc:
            setTabSelected(1);
            break;
        case R.id.main_fx:
            setTabSelected(2);
            if (View.VISIBLE == ivRedDot.getVisibility()) {
                // -- 隐藏小红点(查看全站更新)
                intent = new Intent("com.fenvitec.shantu.FeedsFragment.ACTION_REFRESH_FEES");
                sendBroadcast(intent);
            }
            break;
        case R.id.main_wd:
            setTabSelected(3);
            // --隐藏粉丝和消息小红点
            intent = new Intent("com.fenvitec.shantu.action.FANSNUMHINT");
            sendBroadcast(intent);
            intent = new Intent("com.fenvitec.shantu.UserFragment.DATACHANGED");
            sendBroadcast(intent);
            break;
        }
    }

    private LoginOrOutReceiver loginOrOutReceiver;

    /**
     * Registered with no handler, so onReceive runs on the main thread and may change this
     * activity's dot views directly.
     */
    private class LoginOrOutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN".equals(action)) {
                // After login, if the stored channel (defaulting to ConstantValue.channel) is
                // "QQ", the session's access token, open id and expiry from
                // StApplication.getTencent() are copied into shared preferences, with the expiry
                // stored as a string.
                String channel = SharePrefUtil.getString(HomePageActivity.this, "CHANNEL",
                        ConstantValue.channel);
                if ("QQ".equals(channel)) {
                    SharePrefUtil.saveString(context, "QQ_ACCESS_TOKEN", StApplication.getTencent().getAccessToken());
                    SharePrefUtil.saveString(context, "QQ_OPENID", StApplication.getTencent().getOpenId());
                    SharePrefUtil.saveString(context, "QQ_EXPIRES_IN", StApplication.getTencent().getExpiresIn() + "");
                }
            } else if ("PUSH_NEW_BOOK_CHAPTER".equals(action)) {
                // 新章节推送在此不做处理
            } else if ("com.fenvitec.shantu.action_have_new_fans".equals(action)) {
                String refId = intent.getStringExtra("refId");
                // The fourth-tab dot appears only when the trimmed refId extra equals the current
                // user id.
                if (ConstantValue.UserInfos.getUserId().equals(refId.trim())) {
                    HomePageActivity.this.ivWdReddot.setVisibility(View.VISIBLE);
                }
            } else if ("com.fenvitec.shantu.action_no_show_redHot".equals(action)) {
                HomePageActivity.this.ivWdReddot.setVisibility(View.GONE);
            } else if ("com.fenvitec.shantu.action_have_new_message".equals(action)) {
                String refId = intent.getStringExtra("refId");
                if (ConstantValue.UserInfos.getUserId().equals(refId.trim())) {
                    HomePageActivity.this.ivWdReddot.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume so the analytics agent can time sessions.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 第三方授权/分享的SSO回调
        UMSsoHandler ssoHandler = UmShareWindow.mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    // -- 小红点展示逻辑(定时请求一次看是否有更新)
    private void showRedDot() {
        // When no refresh time is stored, the current date string is used, so a first run asks for
        // hints since now.
        String lasttime = SharePrefUtil.getString(this, "refresh_time", CommonUtils.getStringDate());
        try {
            StApplication.getStApi().newHintNum(lasttime, new Response.Listener<HintNumber>() {

                @Override
                public void onResponse(HintNumber response) {
                    final String code = response.code;
                    if ("1000".equals(code)) {
                        // Any number other than "0" shows the dot. A "0" leaves both the flag and
                        // the dot unchanged, so a dot already shown stays until noShowRedDot.
                        if (!"0".equals(response.number)) {
                            isShowRedDot = true;
                            ivRedDot.setVisibility(View.VISIBLE);
                        }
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

    @Override
    public void noShowRedDot() {
        // Called by the feed fragment through ShowRedDotInterface. Clearing the static flag keeps
        // the next poll run from showing the dot again unless a new non-zero count arrives.
        isShowRedDot = false;
        ivRedDot.setVisibility(View.GONE);
    }
}
