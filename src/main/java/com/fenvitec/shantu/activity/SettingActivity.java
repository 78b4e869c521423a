/*
 * Settings screen that shows and saves the message-reminder, network-warning and
 * screen-orientation choices, and offers an update check, cache clearing, logout and links to the
 * feedback, agreement and about screens. Each toggle writes both a static field in ConstantValue
 * and a shared-preference key, so the running app and later launches read the same value.
 * initEvents sends getVersion's request before attaching any listener, and versionUpdate later
 * reads the versionInfo that the reply stores. The ProgressDialog built in initViews is handed to
 * the download in both update branches and is dismissed in onDestroy if still showing. onClick is
 * the one dispatcher for every row and checkbox.
 */
package com.fenvitec.shantu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.application.VersionUtils;
import com.fenvitec.shantu.data.Data;
import com.fenvitec.shantu.data.VersionInfo;
import com.fenvitec.shantu.utils.CacheManager;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.SharePrefUtil;
import com.fenvitec.shantu.view.ShantuAlert;
import com.fenvitec.shantu.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlytLogout;
    private CheckBox ckbRemind, ckbNetwork;
    private TextView tvScreen;
    /**
     * Server version record. It stays null until getVersion gets a reply with code "1000" and
     * non-null data, and versionUpdate does nothing while it is null.
     */
    private Data versionInfo;
    private String TAG = "SettingActivity";
    /**
     * One horizontal progress dialog reused by both download branches. It is set up so back and
     * outside touches cannot cancel it, and its max of 100 means a progress of 100 fills the bar.
     */
    private ProgressDialog mDialog;
    /**
     * Installed version name, set in getVersion and split into numeric parts by substring when the
     * upgrade row is tapped.
     */
    private String currentVersionName;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getTopBarTitleRes() {
        return R.string.more;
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
                finish();
            }
        };
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        super.initViews();
        rlytLogout = (RelativeLayout) findViewById(R.id.rlyt_logout);
        ckbRemind = (CheckBox) findViewById(R.id.ckb_remind);
        ckbNetwork = (CheckBox) findViewById(R.id.ckb_network);
        // The checkboxes start from the in-memory flags in ConstantValue; preferences are not read
        // here.
        ckbRemind.setChecked(ConstantValue.msgremind);
        ckbNetwork.setChecked(ConstantValue.network);
        tvScreen = (TextView) findViewById(R.id.tv_screen);
        // screenset true means horizontal, the same label setScreen writes after a choice.
        if (ConstantValue.screenset) {
            tvScreen.setText(R.string.horizontalscreen);
        } else {
            tvScreen.setText(R.string.verticalscreen);
        }
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在下载...");
        mDialog.setIndeterminate(false);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setMax(100);
    }

    /**
     * 监听
     */
    @Override
    protected void initEvents() {
        super.initEvents();
        // The request goes out before any listener is attached, and its reply arrives
        // asynchronously and only fills versionInfo.
        getVersion();
        findViewById(R.id.rlyt_upgrade).setOnClickListener(this);// 检查更新
        findViewById(R.id.rlyt_clearcache).setOnClickListener(this);
        findViewById(R.id.rlyt_feedback).setOnClickListener(this);
        findViewById(R.id.rlyt_privacypolicy).setOnClickListener(this);
        findViewById(R.id.rlyt_about).setOnClickListener(this);
        findViewById(R.id.rlyt_screen).setOnClickListener(this);// 屏幕方向
        ckbNetwork.setOnClickListener(this);// 网络设置
        ckbRemind.setOnClickListener(this);// 消息提醒
        rlytLogout.setOnClickListener(this);// 退出帐号

        // The logout row's visibility is decided once, when events are set up, from the current
        // login state.
        if (ConstantValue.UserInfos.isLogined()) {// 判断退出帐号是否可见
            rlytLogout.setVisibility(View.VISIBLE);
        } else {
            rlytLogout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取服务器版本信息
     */
    private void getVersion() {
        // Only a reply with code "1000" and non-null data replaces versionInfo; any other reply or
        // a network error leaves the previous value, which is null on first load.
        mApi.getVersionUpgrade(ConstantValue.appId, "ANDROID",
                new Response.Listener<VersionInfo>() {

                    @Override
                    public void onResponse(VersionInfo response) {
                        if (response != null) {
                            if ("1000".equals(response.code)) {
                                if (response.data != null) {
                                    versionInfo = response.data;
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // Read right after the request is queued, so it is set even if no reply ever comes.
        currentVersionName = CommonUtils.getVersionName(mContext);
    }

    @Override
    public void onClick(View v) {
        // Only the three navigation cases set intent; the other cases act in place and leave it
        // null, so nothing is started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rlyt_screen:// 屏幕方向
                setScreen();
                break;
            case R.id.ckb_remind:// 消息提醒
                // A CheckBox toggles before its click listener runs, so isChecked already gives
                // the new state, which goes to both the static flag and "MSG_REMIND".
                if (ckbRemind.isChecked()) {
                    ConstantValue.msgremind = true;
                    SharePrefUtil.saveBoolean(mContext, "MSG_REMIND", true);
                } else {
                    ConstantValue.msgremind = false;
                    SharePrefUtil.saveBoolean(mContext, "MSG_REMIND", false);
                }
                break;
            case R.id.ckb_network:// 网络设置
                // Same pattern as the reminder box, saved under "NETWORK_WARNING".
                if (ckbNetwork.isChecked()) {
                    ConstantValue.network = true;
                    SharePrefUtil.saveBoolean(mContext, "NETWORK_WARNING", true);
                } else {
                    ConstantValue.network = false;
                    SharePrefUtil.saveBoolean(mContext, "NETWORK_WARNING", false);
                }
                break;
            case R.id.rlyt_upgrade:
                versionUpdate();
                break;
            case R.id.rlyt_clearcache:
                clearCache();
                break;
            case R.id.rlyt_feedback:// 反馈
                intent = new Intent(mContext, FeedbackActivity.class);
                break;
            case R.id.rlyt_privacypolicy:
                intent = new Intent(mContext, UseAgreementActivity.class);
                break;
            case R.id.rlyt_about:
                intent = new Intent(mContext, AboutActivity.class);
                break;
            case R.id.rlyt_logout:
                logout();
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 退出帐号
     */
    private void logout() {
        // Confirming clears the user in memory and the stored "user_info", dismisses the alert,
        // broadcasts the logout action, shows a toast and closes this screen.
        ShantuAlert.showAlert(mContext, "退出帐户就不能在闪兔冒险了哒Σ( ° △ °|||)︴", "提示", "退出", true,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConstantValue.UserInfos.setUser(null);
                        SharePrefUtil.saveObj(mContext, "user_info", null);
                        dialog.dismiss();
                        mContext.sendBroadcast(new Intent("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGOUT"));
                        ToastView.showToast(mContext, "不要丢下兔子( ˘•灬•˘ )", 1000);
                        SettingActivity.this.finish();
                    }
                });
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // The dialog appears only when the formatted size differs from exactly "0.00 B"; that
        // exact text leads to a toast instead.
        String cacheSize = CacheManager.getInstance().getCacheSize(mContext)
                .toString();
        if (!"0.00 B".equals(cacheSize)) {
            ShantuAlert.showAlert(mContext, "发现" + cacheSize + "缓存，要灭了它吗？╭(ノ´● ω ●`)", "清除缓存",
                    "确定", true, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // mContext is cast to Activity here, so it must be this Activity
                            // itself.
                            CacheManager.getInstance().clearAppCache(
                                    (Activity) mContext);
                        }
                    });
        } else {
            ToastView.showToast(mContext, "缓存已经升天！（ゝ。∂）～☆", 1500);
        }
    }

    /**
     * 版本更新
     */
    private void versionUpdate() {
        try {
            if (versionInfo != null) {
                // Example: "1.2.3" becomes [1.0, 2.0, 3.0]. A part that is not a number makes
                // parseFloat throw, and the catch below only prints it.
                ArrayList<Float> currentV = substring(currentVersionName);
                ArrayList<Float> serverV = substring(versionInfo.version);
                // A lower major part than the server's takes the forced branch, e.g. current 1.9
                // against server 2.0 gives 1 < 2. Its alert passes an empty second label and
                // false, where the optional branch passes true.
                if (currentV.get(0) < serverV.get(0)) {// 强制更新
                    ShantuAlert.showAlert(mContext, versionInfo.appDesc, "更新提示", "更新",
                            "", false, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The download address is ConstantValue.IMAGEURL plus the
                                    // server's appKey with an attname query naming the file
                                    // shantoo.apk. Both branches build it the same way.
                                    VersionUtils.doDownload(mContext,
                                            ConstantValue.IMAGEURL
                                                    + versionInfo.appKey + "?attname=shantoo.apk" , mDialog);

                                }
                            }, null);
                } else if (Float.floatToIntBits(currentV.get(0).floatValue())
                        == Float.floatToIntBits(serverV.get(0).floatValue())
                        && isOlder(currentV, serverV)) {// 提示更新
                    // Reached when the major parts have equal float bit patterns and isOlder finds
                    // a later server part, e.g. 2.1 against 2.3. Here 2.3 against 2.3, or 3.0
                    // against 2.9, falls through to the up-to-date toast.
                    ShantuAlert.showAlert(mContext, versionInfo.appDesc, "更新提示", "更新",
                            true, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    VersionUtils.doDownload(mContext,
                                            ConstantValue.IMAGEURL
                                                    + versionInfo.appKey + "?attname=shantoo.apk" , mDialog);

                                }
                            });
                } else {
                    // Also reached when the installed version is newer than the server's.
                    Toast.makeText(mContext, "已是最新版本(●´▽｀●)", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 屏幕横竖屏
     */
    private void setScreen() {
        // The dialog content is inflated fresh on each tap. Each choice saves
        // "SCREENSETTING_STYLE", updates the label and dismisses the dialog.
        View view = View.inflate(mContext, R.layout.setting_screen, null);
        TextView tvH = (TextView) view.findViewById(R.id.tv_horizontal);
        TextView tvV = (TextView) view.findViewById(R.id.tv_vertical);
        final AlertDialog dialog = ShantuAlert.showAlert(mContext, "设置",
                view, true);
        tvH.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConstantValue.screenset = true;
                SharePrefUtil.saveBoolean(mContext, "SCREENSETTING_STYLE", true);
                tvScreen.setText(R.string.horizontalscreen);
                // The null check keeps a tap from failing if showAlert returned no dialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        tvV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConstantValue.screenset = false;
                SharePrefUtil.saveBoolean(mContext, "SCREENSETTING_STYLE", false);
                tvScreen.setText(R.string.verticalscreen);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 按小数点把版本号拆成各个部分
     */
    public static ArrayList<Float> substring(String info) {
        ArrayList<Float> list = new ArrayList<Float>();
        // The dot is escaped because split takes a regex and a bare "." matches any character.
        // Example: "2.10" gives [2.0, 10.0], so 10 stays above 9. An empty string splits to [""],
        // and parseFloat throws on it.
        for (String part : info.split("\\.")) {
            list.add(Float.parseFloat(part));
        }
        return list;
    }

    /**
     * 比较主版本号之后的各部分，当前版本较旧时返回true
     */
    public static boolean isOlder(ArrayList<Float> current, ArrayList<Float> server) {
        // Starts at index 1 because versionUpdate compares the major part itself. Missing parts
        // count as 0 and the first differing part decides. For example, [1,2] against [1,2,1]
        // compares 2 with 2, then 0 with 1, and returns true. Equal lists return false.
        for (int i = 1; i < Math.max(current.size(), server.size()); i++) {
            float c = i < current.size() ? current.get(i) : 0f;
            float s = i < server.size() ? server.get(i) : 0f;
            if (c != s) {
                return c < s;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Page tracking starts under TAG before the base resume, and onPause ends it in the same
        // order.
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
        // A download dialog still showing is dismissed so it is not left on the window of a
        // destroyed activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }
}
