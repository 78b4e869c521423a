/*
 * Shows a user's profile page: a header with background picture, avatar, name, badge, sex,
 * signature, certificate and three counters, placed above a grid of that user's feeds. initViews
 * builds the header and attaches it to the grid. initEvents wires the clicks, requests an upload
 * token, registers a broadcast receiver and fetches the user detail. onLoadDatas then loads the
 * home page and, only after it succeeds, the first feeds page. Changing the background or avatar
 * runs as a chain: a chooser dialog, then the camera or album, then CutPicActivity, then an upload
 * in setHeadOrBg; typeIndex and ConstantValue.bgOrHeadPath carry state between the steps, and
 * broadcasts later refresh the images, refresh the counters or dismiss the progress dialog.
 */
package com.fenvitec.shantu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.UserFeedsAdapter;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.ReUserInfo;
import com.fenvitec.shantu.data.User;
import com.fenvitec.shantu.data.UserDetail;
import com.fenvitec.shantu.data.UserFeedsBean;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.fenvitec.shantu.utils.LogUtils;
import com.fenvitec.shantu.utils.PictureCodeUtil;
import com.fenvitec.shantu.utils.SharePrefUtil;
import com.fenvitec.shantu.utils.UploadHandler;
import com.fenvitec.shantu.utils.UploadUtil;
import com.fenvitec.shantu.view.HeaderGridView;
import com.fenvitec.shantu.view.ShantuAlert;
import com.fenvitec.shantu.view.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 个人中心页
 */
public class MyCenterActivity extends BaseActivity implements OnClickListener {
    /**
     * Page name passed to the analytics agent in onResume and onPause, so the two calls report the
     * same page.
     */
    private String TAG = "MyCenterActivity";
    /**
     * Request codes for startActivityForResult; they must stay distinct so onActivityResult can
     * tell the camera, album and crop results apart.
     */
    private static final int CAMERA_CODE = 1;
    private static final int ALBUM_CODE = 2;
    private static final int PHOTORESULT = 3;
    /**
     * Inflated on its own and given to the grid as its header; errorPageHeight also measures it to
     * size the error text.
     */
    private View header;
    private RelativeLayout rlytBg;
    private ImageView ivBgpic, ivBglayer, ivBack;
    private LinearLayout llytCertificate;
    private ImageView ivUsericon, vMark, ivSex;
    private ImageView ivLoadBack;
    private TextView tvError;
    private TextView tvAttentionMe;
    private TextView tvUserName, tvSignature, tvLabel, tvFocusNum, tvFansNum, tvFeedsNum, tvCertificate;
    /**
     * Timestamped jpg path set by initFilePath, where the camera writes its photo; it keeps its
     * previous value (null at first) when external storage is not mounted.
     */
    private String picPath;
    private RelativeLayout fansNumLayout, focusNumLayout, feedsNumLayout;
    private ProgressDialog progress;
    private MyCenterReceiver myCenterReceiver;

    /**
     * Replaced in initViews by the "USERID" extra, which is null when the starting intent lacks
     * it; every request and every opened screen uses this id.
     */
    private String userId = "";
    /**
     * Only ever set to 1 in this class, so each feeds request asks for the first page and the
     * adapter's first page is replaced.
     */
    private int count = 1;// page number sent with the feeds request
    private UserFeedsAdapter adapter;
    private HeaderGridView gvFeeds;
    private ImageView ivFansRightArrow;
    private TextView tvNewFansHint;
    /**
     * Only its initial "0" is assigned here; it is passed to MyFansActivity as the "newFansHint"
     * extra.
     */
    private String newFansNum = "0";
    /**
     * Set true only when setHeadOrBg starts an upload; modifyInfo shows one success or failure
     * toast and clears it, so refreshes triggered by other broadcasts stay silent.
     */
    private boolean isShowToast = false;
    /**
     * Set in onClick before the chooser opens and read again after the camera and crop screens
     * return, so nothing may reset it in between.
     */
    private int typeIndex = 0;// 0 默认，1背景，2头像
    /**
     * Status bar and navigation bar heights, read once in initViews and subtracted in
     * errorPageHeight.
     */
    private int statusBarHeight;
    private int navigationBarHeight;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_mycenter;
    }

    @Override
    protected void initViews() {
        super.initViews();
        getTopHeight();
        getNavigationBarHeight();
        userId = getIntent().getStringExtra("USERID");

        // Inflated with no parent, so header views are found through header.findViewById, while
        // ivLoadBack and gvFeeds come from the activity layout itself.
        header = View.inflate(mContext, R.layout.item_center_header, null);
        ivUsericon = (ImageView) header.findViewById(R.id.center_usericon);
        vMark = (ImageView) header.findViewById(R.id.iv_v_mark);
        tvUserName = (TextView) header.findViewById(R.id.center_username);
        // Grey shadow of radius 10 with no offset around the name; the signature below gets the
        // same.
        tvUserName.setShadowLayer(10.0f, 0, 0, Color.GRAY);
        ivSex = (ImageView) header.findViewById(R.id.center_sex);

        tvSignature = (TextView) header.findViewById(R.id.tv_signature);
        tvSignature.setShadowLayer(10.0f, 0, 0, Color.GRAY);

        tvAttentionMe = (TextView) header.findViewById(R.id.tv_attentionme);
        // The "attention me" label is hidden on this page and never shown again here.
        tvAttentionMe.setVisibility(View.GONE);
        llytCertificate = (LinearLayout) header.findViewById(R.id.llyt_certificate);
        tvCertificate = (TextView) header.findViewById(R.id.tv_certificate);
        tvFansNum = (TextView) header.findViewById(R.id.center_fans);
        tvFocusNum = (TextView) header.findViewById(R.id.center_focus);
        tvFeedsNum = (TextView) header.findViewById(R.id.center_feeds);
        ivBack = (ImageView) header.findViewById(R.id.iv_back);
        tvLabel = (TextView) header.findViewById(R.id.tv_label);
        tvLabel.setText(R.string.mypaintedstr);
        tvError = (TextView) header.findViewById(R.id.tv_error);
        focusNumLayout = (RelativeLayout) header.findViewById(R.id.focus_rl);
        fansNumLayout = (RelativeLayout) header.findViewById(R.id.fans_rl);
        feedsNumLayout = (RelativeLayout) header.findViewById(R.id.feed_rl);
        rlytBg = (RelativeLayout) header.findViewById(R.id.rlyt_bg);
        ivBgpic = (ImageView) header.findViewById(R.id.iv_bgpic);
        ivBglayer = (ImageView) header.findViewById(R.id.iv_bglayer);
        // Overlay drawn above the background picture.
        ivBglayer.setImageResource(R.drawable.bg_transparent_layer);
        ivLoadBack = (ImageView) findViewById(R.id.iv_back_his);

        gvFeeds = (HeaderGridView) findViewById(R.id.gv_feeds);
        // The header becomes the grid's first item, so it scrolls together with the feeds.
        gvFeeds.addHeaderView(header);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        rlytBg.setOnClickListener(this);
        ivUsericon.setOnClickListener(this);
        fansNumLayout.setOnClickListener(this);
        focusNumLayout.setOnClickListener(this);
        feedsNumLayout.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivLoadBack.setOnClickListener(this);
        tvError.setOnClickListener(this);
        // Asynchronous; on success the token goes into ConstantValue.QINIUKEY, which setHeadOrBg
        // passes to the upload, so an upload started before the reply uses whatever token is
        // already stored.
        getToken();
        myCenterReceiver = new MyCenterReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenvitec.shantu.action.DETAILMODIFY");
        intentFilter.addAction("com.fenvitec.shantu.action.refreshFocusFansList");
        intentFilter.addAction("com.fenvitec.shantu.action.FANSNUMHINT");
        intentFilter.addAction("com.fenvitec.shantu.action.HEADCHANGED");
        intentFilter.addAction("com.fenvitec.shantu.action_feed_delete");
        intentFilter.addAction("com.fenvitec.shantu.action_have_new_fans");
        intentFilter.addAction("com.fenvitec.shantu.userfragment.action.PROGRESSDISMISS");
        intentFilter.addAction("com.fenvitec.shantu.action.PROGRESSDISMISS");
        // Only senders holding ConstantValue.RECEIVER_PERMISSION can reach this receiver;
        // onDestroy unregisters it.
        mContext.registerReceiver(myCenterReceiver, intentFilter, ConstantValue.RECEIVER_PERMISSION, null);

        // One dialog reused for every upload; touches outside do not close it, so it stays up
        // until dismissDialog runs from modifyInfo or from a broadcast.
        progress = new ProgressDialog(mContext);
        progress.setCanceledOnTouchOutside(false);

        // Fills ConstantValue.PersonInfos, which setHeadOrBg checks before refreshing the detail
        // after an avatar change.
        getUserDetail();
    }

    @Override
    protected void onLoadDatas() {
        super.onLoadDatas();

        // With no "USERID" extra, no request is made and the load error is shown instead.
        if (userId == null) {
            onDataArrived(false, R.string.loading_error_text);
        } else {
            initUserHome();
        }

    }

    /**
     * Checks the network first, then requests the home page; a reply counts as success only when
     * it is non-null, its code is "1000" and it carries a user. Any exception thrown while the
     * request is being set up is only printed.
     */
    private void initUserHome() {
        try {
            if (CommonUtils.checkNetState(mContext)) {
                mApi.getUserHomePage(userId, new Listener<ReUserInfo>() {

                    @Override
                    public void onResponse(ReUserInfo response) {
                        if (response != null && "1000".equals(response.code) && response.user != null) {
                            onDataArrived(true, "");
                            loadUserInfo(response.user);
                            // Feeds are requested only after the header data succeeded, so a
                            // failed home page leaves the grid without an adapter.
                            initUserFeeds(String.valueOf(count));
                        } else {
                            onDataArrived(false, R.string.loading_error_text);
                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onDataArrived(false, R.string.network_error);
                    }
                });
            } else {
                onDataArrived(false, R.string.network_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the count field; callers pass the page number as a string.
     */
    private void initUserFeeds(String count) {
        try {
            // Reports success before the request, as initUserHome's success path does; failures
            // below are shown through tvError or onDataArrived.
            onDataArrived(true, "");
            mApi.getHomePageFeeds(userId, count, new Listener<UserFeedsBean>() {

                @Override
                public void onResponse(UserFeedsBean response) {
                    // Three outcomes: a non-empty list fills the grid (a new adapter the first
                    // time, resetFirst on a retry); an empty list shows the empty hint; a bad
                    // reply shows the load error.
                    if (response != null && "1000".equals(response.code)) {
                        if (response.userFeeds != null && response.userFeeds.size() > 0) {
                            if (adapter == null) {
                                adapter = new UserFeedsAdapter(mContext, response.userFeeds, R.layout.item_cover, R.layout.item_loading, ConstantValue.sScreenWidth, userId);
                                gvFeeds.setAdapter(adapter);
                            } else {
                                adapter.resetFirst(response.userFeeds);
                            }

                            tvError.setVisibility(View.GONE);
                        } else {
                            errorPageHeight(R.string.mypaint_null_hint);
                        }
                    } else {
                        errorPageHeight(R.string.loading_error_text);
                    }
                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error replaces the page only while nothing is displayed; feeds
                    // already shown stay on screen.
                    if (adapter == null || adapter.getCount() == 0) {
                        onDataArrived(false, R.string.network_error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // load user info
    private void loadUserInfo(User userInfo) {
        // loadImage
        ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + userInfo.backgroundPic, ivBgpic, ImageLoaderDisPlay.getUserBgDisPlay());
        // The avatar URL is used as given, while the background key above is prefixed with
        // ConstantValue.IMAGEURL.
        ImageLoader.getInstance().displayImage(userInfo.profileUrl, ivUsericon, ImageLoaderDisPlay.getUserCenterFaceDisPlay());

        // loadUserInfo
        tvUserName.setText(userInfo.nickName);

        // v_mark
        if (ConstantValue.SignType.USER.toString().equals(userInfo.signType)) {
            vMark.setImageResource(R.drawable.icon_big_v);
        } else if (ConstantValue.SignType.EDITOR.toString().equals(userInfo.signType)) {
            vMark.setImageResource(R.drawable.icon_big_editv);
        } else if (ConstantValue.SignType.OFFICIAL.toString().equals(userInfo.signType)) {
            vMark.setImageResource(R.drawable.icon_big_officialv);
        } else {
            vMark.setVisibility(View.GONE);
        }
        // user sex
        ivSex.setVisibility(View.VISIBLE);
        if ("MAN" .equals(userInfo.sex)) {
            ivSex.setImageResource(R.drawable.sex_man);
        } else if ("FEMALE" .equals(userInfo.sex)) {
            ivSex.setImageResource(R.drawable.sex_female);
        } else if ("MIDDLE" .equals(userInfo.sex)) {
            ivSex.setImageResource(R.drawable.sex_middle);
        } else {
            ivSex.setVisibility(View.GONE);
        }

        // A null or empty signature shows the placeholder string instead.
        if (TextUtils.isEmpty(userInfo.signature)) {
            tvSignature.setText(R.string.null_signature);
        } else {
            tvSignature.setText(userInfo.signature);
        }

        // user certificate
        if (TextUtils.isEmpty(userInfo.certificate)) {
            llytCertificate.setVisibility(View.GONE);
        } else {
            llytCertificate.setVisibility(View.VISIBLE);
            tvCertificate.setText(userInfo.certificate);
        }

        // fansNum、focusNum、feedsNum
        changeViewCount(userInfo.fansCount, tvFansNum);
        changeViewCount(userInfo.focusCount, tvFocusNum);
        changeViewCount(userInfo.feedCount, tvFeedsNum);
    }

    /**
     * Null or empty counts show "0": a fansCount of null displays 0, while "12" displays 12.
     */
    private void changeViewCount(String viewStr, TextView textView) {
        if (!TextUtils.isEmpty(viewStr)) {
            textView.setText(viewStr);
        } else {
            textView.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        // Set only by the cases that open another screen; after the switch each such intent gets
        // the "USERID" extra and is started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rlyt_bg:
                // typeIndex must be set before the chooser opens, because the upload later reads
                // it to pick background or avatar handling.
                typeIndex = 1;
                changeBg("修改背景");
                break;
            case R.id.center_usericon:
                typeIndex = 2;
                changeBg("修改头像");
                break;

            case R.id.fans_rl:
                // Refreshes the counters in the background while the fans list opens.
                changeNumber();
                intent = new Intent(mContext, MyFansActivity.class);
                intent.putExtra("newFansHint", newFansNum);
                break;

            case R.id.focus_rl:
                intent = new Intent(mContext, MyFocusActivity.class);
                break;
            case R.id.feed_rl:
                intent = new Intent(mContext, MyPaintedActivity.class);
                break;

            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_error:
                // Retry: the label shows a loading text and page 1 is requested again;
                // initUserFeeds then hides the label or sets its text again.
                tvError.setText("正在加载...");
                count = 1;
                initUserFeeds(String.valueOf(count));
                break;
            case R.id.iv_back_his:
                finish();
                break;
            default:
                break;
        }
        if (intent != null) {
            intent.putExtra("USERID", userId);
            startActivity(intent);
        }
    }

    /**
     * Asks for the user's home data again; on a "1000" reply with a user, it stores that user in
     * ConstantValue.UserInfos and in shared preferences under "user_info", then updates the three
     * counters. Failures are ignored and the old numbers stay.
     */
    private void changeNumber() {
        try {
            getApi().queryUserHome(userId, new Listener<ReUserInfo>() {
                @Override
                public void onResponse(ReUserInfo response) {
                    if (response != null && "1000".equals(response.code) && response.user != null) {
                        ConstantValue.UserInfos.setUser(response.user);
                        SharePrefUtil.saveObj(mContext, "user_info", response.user);
                        changeViewCount(response.user.fansCount, tvFansNum);
                        changeViewCount(response.user.focusCount, tvFocusNum);
                        changeViewCount(response.user.feedCount, tvFeedsNum);
                    }

                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Reloads the avatar and background after an edit and stores the new user data the same way
     * changeNumber does. Every outcome dismisses the progress dialog; a toast appears only for an
     * upload started in setHeadOrBg.
     */
    private void modifyInfo() {
        try {
            getApi().queryUserHome(userId, new Listener<ReUserInfo>() {

                @Override
                public void onResponse(ReUserInfo response) {
                    if (response != null && "1000".equals(response.code) && response.user != null) {
                        if (!TextUtils.isEmpty(response.user.profileUrl)) {
                            ImageLoader.getInstance().displayImage(response.user.profileUrl, ivUsericon, ImageLoaderDisPlay.getUserCenterFaceDisPlay());
                        } else {
                            // An empty URI is passed instead of skipping the call, so the old
                            // picture is replaced as the display options define for an empty URI.
                            ImageLoader.getInstance().displayImage("", ivUsericon, ImageLoaderDisPlay.getUserCenterFaceDisPlay());
                        }

                        if (!TextUtils.isEmpty(response.user.backgroundPic)) {
                            ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + response.user.backgroundPic, ivBgpic, ImageLoaderDisPlay.getUserBgDisPlay());
                        } else {
                            ImageLoader.getInstance().displayImage("", ivBgpic, ImageLoaderDisPlay.getUserBgDisPlay());
                        }

                        ConstantValue.UserInfos.setUser(response.user);
                        SharePrefUtil.saveObj(mContext, "user_info", response.user);
                        dismissDialog();
                        if (isShowToast) {
                            ToastView.showToast(mContext, "修改成功！", 1000);
                            isShowToast = false;
                        }
                    } else {
                        dismissDialog();
                        if (isShowToast) {
                            ToastView.showToast(mContext, "修改失败！", 1000);
                            isShowToast = false;
                        }
                    }
                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    if (isShowToast) {
                        ToastView.showToast(mContext, "修改失败！", 1000);
                        isShowToast = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the dialog is missing or already hidden, so the receiver and modifyInfo
     * can both call it for the same upload.
     */
    private void dismissDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Shows a dialog with the given title and two choices. The camera writes into a new file at
     * picPath, and the album returns a picked image URI; either choice closes the dialog once the
     * picker has started.
     */
    private void changeBg(String strTitle) {
        View view = View.inflate(mContext, R.layout.dialog_bg_head, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(strTitle);
        TextView tvCamera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tvAlbum = (TextView) view.findViewById(R.id.tv_album);

        final AlertDialog dialog = ShantuAlert.showAlert(mContext, view, true);

        tvCamera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initFilePath();
                // Without mounted storage on the first try picPath is still null, so the camera is
                // not started and the dialog stays open.
                if (TextUtils.isEmpty(picPath)) {
                    return;
                }
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera saves the full image to that file, so
                // onActivityResult reads picPath rather than the returned intent.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));
                startActivityForResult(camera, CAMERA_CODE);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        tvAlbum.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The album path goes on even without storage, because its result is a content
                // URI, not picPath.
                initFilePath();
                Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(album, ALBUM_CODE);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Builds a file name from the current time as yyyyMMddHHmmss, giving 14 digits plus ".jpg"
     * under ConstantValue.userdir and creating that folder first; two photos taken in the same
     * second get the same name. When storage is not mounted it only shows a toast.
     */
    private void initFilePath() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, "sd卡不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String timeStamp = simpleDateFormat.format(date);
        CommonUtils.mkFiledir(ConstantValue.userdir);
        picPath = ConstantValue.userdir + "/" + timeStamp + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both source results store the picture location in ConstantValue.bgOrHeadPath and open
        // CutPicActivity with request code PHOTORESULT; when that returns RESULT_OK, typeIndex
        // chooses the upload. Results other than RESULT_OK are ignored at each step.
        switch (requestCode) {
            case CAMERA_CODE:
                try {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            if (TextUtils.isEmpty(picPath)) {
                                Toast.makeText(mContext, "上传网络失败啦！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ConstantValue.bgOrHeadPath = "file:///" + picPath;
                            Intent camera = new Intent(mContext, CutPicActivity.class);
                            camera.putExtra("BGORHEAD", "BG");
                            startActivityForResult(camera, PHOTORESULT);
                            break;
                        default:
                            break;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ALBUM_CODE:
                try {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            // An exception here, such as from a null data intent, is caught and
                            // only printed.
                            Uri uri = data.getData();
                            if (uri == null) {
                                Toast.makeText(mContext, "上传网络失败啦！", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            ConstantValue.bgOrHeadPath = uri.toString();
                            Intent album = new Intent(mContext, CutPicActivity.class);
                            album.putExtra("BGORHEAD", "BG");
                            startActivityForResult(album, PHOTORESULT);
                            break;
                        default:
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PHOTORESULT:
                try {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            // With typeIndex still 0 nothing is uploaded.
                            if (typeIndex == 1) {
                                setHeadOrBg("正在上传背景哦^.^!", "BG");
                            } else if (typeIndex == 2) {
                                setHeadOrBg("正在上传头像哦^.^!", "HEAD");
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Shows the progress dialog, then picks the file: the background uses bgOrHeadPath as a plain
     * file path, and the avatar goes through CommonUtils.compressImage. If the file exists, it
     * creates a key with PictureCodeUtil and uploads with the stored token; otherwise it shows a
     * failure toast.
     */
    private void setHeadOrBg(String msg, String type) {
        progress.setMessage(msg);
        progress.show();
        File file = null;
        if (typeIndex == 1) {
            file = new File(ConstantValue.bgOrHeadPath);
        } else if (typeIndex == 2) {
            file = CommonUtils.compressImage(ConstantValue.bgOrHeadPath);
            // The user detail is fetched again only when one has already been loaded.
            if (ConstantValue.PersonInfos.getDetail() != null) {
                getUserDetail();
            }
        }
        if (file != null && file.exists()) {
            isShowToast = true;
            // Stores the absolute path of the file chosen above, which for an avatar is the
            // compressed one, and the upload reads that path.
            ConstantValue.bgOrHeadPath = file.getAbsolutePath();
            String picKey = PictureCodeUtil.generateHeadPic(type);
            UploadHandler handler = new UploadHandler(mContext, picKey, type);
            UploadUtil.getInstance().Upload(new File(ConstantValue.bgOrHeadPath), picKey, ConstantValue.QINIUKEY, handler, null);
        } else {
            Toast.makeText(mContext, "上传网络失败啦！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stores the upload token only when the reply code is "1000"; errors are ignored, so the
     * previous token stays in place.
     */
    private void getToken() {
        getApi().getToken(ConstantValue.appId, new Listener<BaseEntity>() {

            @Override
            public void onResponse(BaseEntity response) {
                if ("1000".equals(response.code)) {
                    ConstantValue.QINIUKEY = response.token;
                    LogUtils.i("response.token=" + response.token);
                }
            }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Sizes tvError to fill the screen below the header: screen height minus header height, status
     * bar and navigation bar, for example 1920 - 700 - 60 - 126 = 1034 px. It first sets the
     * height to 0 because tvError is inside the header, so its old height would otherwise be
     * measured as part of the header.
     */
    private void errorPageHeight(int strId) {
        tvError.setHeight(0);
        int tvErrorHeight = ConstantValue.sScreenHeight - this.getHeadHeight(header) - statusBarHeight - navigationBarHeight;
        tvError.setHeight(tvErrorHeight);
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(strId);
        // Gives the grid an empty adapter the first time, so the header with the error text can be
        // displayed.
        if (adapter == null) {
            adapter = new UserFeedsAdapter(mContext, new ArrayList<>(), R.layout.item_cover, R.layout.item_loading, ConstantValue.sScreenWidth, userId);
            gvFeeds.setAdapter(adapter);
        }
    }

    /**
     * UNSPECIFIED specs let the view take the height it wants, without a limit from the parent,
     * and that measured height is returned.
     */
    private int getHeadHeight(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }

    private void getTopHeight() {
        Rect frame = new Rect();
        // The top of the window's visible frame is taken as the status bar height.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
    }

    private void getNavigationBarHeight() {
        Resources resources = mContext.getResources();
        // If the platform has no such dimension, the id is 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        navigationBarHeight = resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Sends broadcasts to the matching refresh: focus and fans changes update the counters, detail
     * and avatar changes call modifyInfo, a feed deletion of type MYCENTER removes the item at the
     * sent position (default -1), and both dismiss actions close the progress dialog.
     */
    private class MyCenterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String type = intent.getStringExtra(ConstantValue.FEEDTYPE);
            int position = intent.getIntExtra(ConstantValue.Feed.POSITION, -1);
            if ("com.fenvitec.shantu.action.refreshFocusFansList".equals(action)) {
                changeNumber();
            } else if ("com.fenvitec.shantu.action.DETAILMODIFY".equals(action)) {
                modifyInfo();
            } else if ("com.fenvitec.shantu.action_feed_delete".equals(action)) {
                if (ConstantValue.FeedType.MYCENTER.toString().equals(type)) {
                    adapter.deleteFeed(position);
                }
            } else if ("com.fenvitec.shantu.userfragment.action.PROGRESSDISMISS".equals(action)) {
                dismissDialog();
            } else if ("com.fenvitec.shantu.action.HEADCHANGED".equals(action)) {
                modifyInfo();
            } else if ("com.fenvitec.shantu.action.PROGRESSDISMISS".equals(action)) {
                dismissDialog();
            }
        }

    }

    /**
     * Stores the reply's data in ConstantValue.PersonInfos when its code equals SUCCESS_CODE and
     * data is present; errors are ignored.
     */
    private void getUserDetail() {
        try {
            mApi.selectUserDetail(userId, new Listener<UserDetail>() {
                @Override
                public void onResponse(UserDetail response) {
                    LogUtils.i("selectUserDetail=" + response.toString());
                    if (SUCCESS_CODE.equals(response.code) && response != null && response.data != null) {
                        ConstantValue.PersonInfos.setUser(response.data);
                    }
                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // The page is tracked under TAG, which matches the onPageEnd call in onPause.
        MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Null-checked because the receiver is only created in initEvents.
        if (myCenterReceiver != null) {
            unregisterReceiver(myCenterReceiver);
        }
        super.onDestroy();
    }

}
