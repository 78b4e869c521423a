/*
 * Composes and sends a post made of text, up to nine pictures and a list of tags. A storage token
 * is fetched when the screen opens and kept in ConstantValue.QINIUKEY; every later upload reads it
 * from there. Posting runs on a worker thread, which compresses each picture and starts one upload
 * per file. Each upload callback fills in that picture's width and height in infos and counts
 * successes in count. When the count reaches the size of picPath, a handler message runs on the
 * main thread, joins the paths and tags with "|" and calls addFeed. The progress dialog opened by
 * the send button stays up until a failure or the server's reply closes it.
 */
package com.fenvitec.shantu.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.NotePictureAdapter;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.Topic;
import com.fenvitec.shantu.data.template.ImageInfo;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.LogUtils;
import com.fenvitec.shantu.utils.PictureCodeUtil;
import com.fenvitec.shantu.utils.UploadUtil;
import com.fenvitec.shantu.view.HorizontalListView;
import com.fenvitec.shantu.view.ShantuAlert;
import com.fenvitec.shantu.view.TagLinearLayout;
import com.fenvitec.shantu.view.ToastView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 发布作品
 */
public class PostFeedActivity extends BaseActivity implements View.OnClickListener {
    private EditText etContent;
    private TextView tvCount;
    private NotePictureAdapter mNotePictureAdapter;
    private HorizontalListView hl_img;
    /**
     * Set by takePhoto just before the camera starts, and read by handleCameraPhotos when request
     * 2 returns, so it always names the last requested capture.
     */
    private String mCameraFilePath;
    private AlertDialog dialog;
    private TextView top, bottom, dismiss, selectPic;
    private ProgressDialog pro;
    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    private AddTagReceiver tagReceiver;
    private TagLinearLayout mLayoutHidden;
    private ImageView iv_addtag;
    /**
     * Starts with the topic passed in the intent, if there is one, and is replaced wholesale by
     * the list LabelActivity returns. It is joined with "|" when the post is sent.
     */
    private ArrayList<String> tags = new ArrayList<>();
    private RelativeLayout mLayout;
    private final String TAG = "PostFeedActivity";

    /**
     * 话题名
     */
    private String topicName;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_postfeed;
    }

    @Override
    protected View.OnClickListener getLeftViewClickListener() {
        // The top-bar back button takes the same path as the hardware back key, so unsaved work
        // always gets the confirm prompt.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                AlertInfo();
            }
        };
    }

    @Override
    protected int getTopBarLeftImageViewRes() {
        return R.drawable.back_btn;
    }

    @Override
    protected int getTopBarRightTextViewRes() {
        return R.string.post_feed;
    }

    @Override
    protected int getTopBarTitleRes() {
        return R.string.post_feed_title;
    }

    @Override
    protected View.OnClickListener getRightViewClickListener() {
        // The progress dialog is shown before any checks. postMessages dismisses it on every
        // branch that does not start an upload; on the upload path it stays up until the handler
        // or addFeed closes it.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pro.show();
                hideKeyBoard();
                postMessages();
            }
        };
    }

    /**
     * Logged-in users get checks for text first and then pictures, and only a post with both
     * starts uploading. Logged-out users have the dialog closed at once and go through the same
     * checks, reaching the login prompt only when text and pictures are both present. Text is
     * trimmed first, so whitespace alone counts as empty.
     */
    protected void postMessages() {
        // Clears the success counter so upload callbacks from this attempt count from zero.
        count = 0;
        boolean isTextEmpty = TextUtils.isEmpty(etContent.getText().toString().trim());
        if (ConstantValue.UserInfos.isLogined()) {
            if (isTextEmpty) {
                ToastView.showToast(mContext, "作品描述不能没有哒！", 1000);
                pro.dismiss();
            } else if (mNotePictureAdapter.getDatas() != null && mNotePictureAdapter.getDatas().size() > 0) {
                // 耗时操作必须在子线程中执行
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Runs the compression and upload start off the main thread. Any UI work
                        // reached from here goes through runOnUiThread or the handler.
                        uploadImage();
                    }
                }).start();

            } else {

                ToastView.showToast(mContext, "要让兔子带着图一起发射咩(づ￣ 3￣)づ！", 1000);
                pro.dismiss();
            }
        } else {
            // 未登录
            pro.dismiss();
            if (isTextEmpty) {
                ToastView.showToast(mContext, "作品描述不能没有哒！", 1000);
            } else if (mNotePictureAdapter.getDatas() != null && mNotePictureAdapter.getDatas().size() == 0) {
                ToastView.showToast(mContext, "要让兔子带着图一起发射咩(づ￣ 3￣)づ！", 1000);
            } else if (!isTextEmpty && mNotePictureAdapter.getDatas().size() > 0) {
                ShantuAlert.showLoginAlert(mContext);
            }
        }
    }

    /**
     * Sends the post with the current user's id. Every outcome closes the progress dialog. On the
     * success code, two broadcasts are sent so other screens can reload, and the screen finishes.
     * Code "5011" gets its own message about the tags. "5009", any other code and network errors
     * all show the same failure toast and keep the screen open for a retry.
     */
    public void addFeed(String content, String topicNames, String pics, String imageInfos) {

        getApi().addFeed(ConstantValue.UserInfos.getUserId(), content, topicNames, pics, imageInfos,
                new Response.Listener<BaseEntity>() {
                    @Override
                    public void onResponse(BaseEntity response) {
                        LogUtils.i("111", "response.code" + response.code);
                        if (SUCCESS_CODE.equals(response.code)) {
                            pro.dismiss();
                            ToastView.showToast(mContext, "作品发射成功ヾ(*´▽‘*)ﾉ", 1000);
                            sendBroadcast(new Intent("refresh_fees"));
                            sendBroadcast(new Intent("com.fenvitec.shantu.UserFragment.DATACHANGED"));
                            finish();
                        } else if ("5009".equals(response.code)) {
                            pro.dismiss();
                            ToastView.showToast(mContext, "岂可修！失败了！快重试！\u00a0(｀◕\u0414◕´+)", 1000);
                        } else if ("5011".equals(response.code)) {
                            pro.dismiss();
                            ToastView.showToast(mContext, "岂可修！标签含有违禁词！快重试！\u00a0(｀◕\u0414◕´+)", 1000);
                        } else {
                            pro.dismiss();
                            ToastView.showToast(mContext, "岂可修！失败了！快重试！\u00a0(｀◕\u0414◕´+)", 1000);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pro.dismiss();
                        ToastView.showToast(mContext, "岂可修！失败了！快重试！\u00a0(｀◕\u0414◕´+)", 1000);
                    }
                });
    }

    /**
     * If the intent carries a topic name, it becomes the first tag and resetTags hides the add-tag
     * icon; otherwise the icon is shown.
     */
    @Override
    protected void initViews() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        topicName = getIntent().getStringExtra("topicName");
        LogUtils.i("topicName=" + topicName);
        mLayoutHidden = (TagLinearLayout) findViewById(R.id.hidden);
        mLayout = (RelativeLayout) findViewById(R.id.container);
        hl_img = (HorizontalListView) findViewById(R.id.hl_img);
        etContent = (EditText) findViewById(R.id.et_content);
        tvCount = (TextView) findViewById(R.id.tv_count);
        hl_img = (HorizontalListView) findViewById(R.id.hl_img);
        iv_addtag = (ImageView) findViewById(R.id.iv_addtag);
        pro = new ProgressDialog(mContext);
        pro.setMessage("正在发射作品,请稍后...");
        pro.setCanceledOnTouchOutside(false);
        selectPic = (TextView) findViewById(R.id.select_pic);
        tvCount.setText("0/140");
        if (!TextUtils.isEmpty(topicName)) {
            tags.add(topicName);
            resetTags();
        }else {
            iv_addtag.setVisibility(View.VISIBLE);
        }

        // The OK result is set up front, so the caller receives it however this screen later
        // finishes.
        setResult(RESULT_OK);
        // Requested early so the token is usually stored before the first upload reads
        // ConstantValue.QINIUKEY.
        getToken();
        // The picture-source dialog opens straight away, because a post cannot be sent without a
        // picture.
        showDialog();
        tagReceiver = new AddTagReceiver();
        IntentFilter filter = new IntentFilter("add_tag_post_feed");
        // Passing a broadcast permission means only senders holding
        // ConstantValue.RECEIVER_PERMISSION reach AddTagReceiver.
        registerReceiver(tagReceiver, filter, ConstantValue.RECEIVER_PERMISSION, null);

        super.initViews();
    }

    private void getToken() {

        // On success the token goes into a global that PostImages passes to every upload. Errors
        // are ignored, so any earlier token stays in place. The upload callback also calls this
        // method after a 401.
        getApi().getToken(ConstantValue.appId, new Response.Listener<BaseEntity>() {

            @Override
            public void onResponse(BaseEntity response) {
                if (SUCCESS_CODE.equals(response.code)) {

                    ConstantValue.QINIUKEY = response.token;

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 显示从哪选择图片
     */
    private void showDialog() {
        // Builds a new dialog on every call and reassigns the dialog and button fields. "top"
        // takes a photo, "bottom" opens the picture list with request code 3, and "dismiss" or
        // cancel closes the dialog. It is not cancelable by touching outside.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.selector_dialog, null);
        builder.setView(view);
        top = ((TextView) view.findViewById(R.id.top));
        bottom = ((TextView) view.findViewById(R.id.bottom));
        dismiss = ((TextView) view.findViewById(R.id.dismiss));
        dialog = builder.create();
        top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The camera path refuses to add a picture once the list already holds nine.
                if (mNotePictureAdapter.getDatas().size() == 9) {
                    ToastView.showToast(getBaseContext(), String.format("最多选择%s张图片", Integer.valueOf(9)), 1000);

                } else {
                    takePhoto();

                }
                dialog.dismiss();
            }
        });
        bottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, PictureListActivity.class);
                // The current paths are passed in so the picture list starts from them. Its result
                // replaces the list in handlePickPhotos.
                intent.putStringArrayListExtra("photo_list", mNotePictureAdapter.getDatas());
                startActivityForResult(intent, 3);
                dialog.dismiss();
            }
        });
        dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    // Leaving the picker with no picture chosen closes the whole screen. The
                    // cancel listener below applies the same rule.
                    if (mNotePictureAdapter.getDatas() != null && mNotePictureAdapter.getDatas().size() <= 0) {
                        finish();
                    }
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // 取消按钮
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                if (dialog != null) {
                    dialog.dismiss();
                    if (mNotePictureAdapter.getDatas() != null && mNotePictureAdapter.getDatas().size() <= 0) {
                        finish();
                    }
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        hideKeyBoard();
    }

    @Override
    protected void initEvents() {

        // The adapter starts empty. Its backing list is the one that uploadImage,
        // handleCameraPhotos and the checks in postMessages all read through getDatas.
        mNotePictureAdapter = new NotePictureAdapter(mContext, new ArrayList<String>(), ConstantValue.sScreenWidth, getWindow());
        hl_img.setAdapter(mNotePictureAdapter);
        mNotePictureAdapter.resetList(new ArrayList<String>());
        hl_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position one past the last picture reopens the picker. For example,
                // with 3 pictures a tap at position 3 opens the dialog, while positions 0 to 2 do
                // nothing here.
                if (mNotePictureAdapter.getDatas().size() == position) {
                    hideKeyBoard();
                    showDialog();
                }

            }
        });
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged sees the new text, so its count is the one left on screen. Typing
                // one character into "ab" sets the counter to 2/140 before the change and to 3/140
                // after it.
                int length = s.toString().length();
                tvCount.setText(length + "/140");

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                int length = s.toString().length();
                tvCount.setText(length + "/140");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both views route to onClick, where the container's id opens the label editor.
        mLayoutHidden.setOnClickListener(this);
        mLayout.setOnClickListener(this);
        super.initEvents();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The directory is created with mkdir, which makes only the last path level.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "shantu"
                + "/pic";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdir();
        }
        // The file name is the current time in milliseconds plus ".jpg", so repeated captures get
        // distinct names.
        mCameraFilePath = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to this file Uri. The returned intent is not read for the
        // image.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        startActivityForResult(intent, 2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request codes 2 (camera), 3 (picture list) and 5 (labels) are handled only
        // when they come back OK; canceled results change nothing. If any handler throws, the
        // picture list is cleared, even in the tags branch.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            try {
                handleCameraPhotos(data);
            } catch (Exception e) {
                mNotePictureAdapter.getDatas().clear();
                e.printStackTrace();
            }

        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            try {
                handlePickPhotos(data);
            } catch (Exception e) {
                mNotePictureAdapter.getDatas().clear();
                e.printStackTrace();
            }

        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            try {
                handleTags(data);
            } catch (Exception e) {
                mNotePictureAdapter.getDatas().clear();
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleTags(Intent data) {
        // The returned list replaces the tag list outright.
        tags = data.getStringArrayListExtra("tags_list");
        resetTags();
    }

    private void resetTags() {
        // A non-empty list hides the add-tag icon and shows each tag wrapped as a Topic. An empty
        // list shows the icon again. Exceptions are printed and swallowed.
        try {
            if (tags.size() != 0) {
                iv_addtag.setVisibility(View.GONE);
                List<Topic> topics = new ArrayList<>();
                for (int i = 0; i < tags.size(); i++) {
                    topics.add(new Topic(tags.get(i)));
                }
                mLayoutHidden.setTagList(topics);
            } else {
                iv_addtag.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理选择的图片
     *
     * @param data
     */

    private void handlePickPhotos(Intent data) {
        ArrayList<String> list = data.getStringArrayListExtra("photo_list");
        // A null or empty result keeps the pictures already chosen.
        if (list != null && list.size() > 0) {
            resetAdapter(list);
        }
    }

    /**
     * 拍照后的显示
     */
    private void handleCameraPhotos(Intent data) {
        // The new photo path is appended to the adapter's own list, so earlier pictures stay in
        // place.
        ArrayList<String> list = mNotePictureAdapter.getDatas();
        list.add(mCameraFilePath);
        resetAdapter(list);
    }

    private void resetAdapter(ArrayList<String> picUrList) {

        // The "select picture" hint is hidden while at least one picture exists and shown when the
        // list is empty.
        if (picUrList != null && picUrList.size() > 0) {
            selectPic.setVisibility(View.GONE);
        }
        if (picUrList.size() == 0) {
            selectPic.setVisibility(View.VISIBLE);
        }
        mNotePictureAdapter.resetList(picUrList);
        mNotePictureAdapter.notifyDataSetChanged();

    }

    /**
     * One shared upload helper serves all uploads started by PostImages.
     */
    UploadUtil instance = UploadUtil.getInstance();

    /**
     * Runs on the worker thread started by postMessages. Pictures are compressed in list order, so
     * index i in data matches index i in the adapter, and that index later tags the upload
     * callback.
     */
    public void uploadImage() {

        String filePath = ConstantValue.rootDir + "/pic";
        File files = new File(filePath);

        if (!files.exists()) {
            files.mkdirs();
            files.mkdir();
        }
        List<File> data = new ArrayList<>();
        ArrayList<String> arrList = mNotePictureAdapter.getDatas();
        if (arrList != null && arrList.size() > 0) {

            for (int i = 0; i < arrList.size(); i++) {
                File compressImg = CommonUtils.compressImage(arrList.get(i));

                data.add(compressImg);
            }

            PostImages(data);

        }

    }

    /**
     * Holds one entry per picture in upload order. Width and height start empty and are filled by
     * the callbacks. The list is serialized with fastjson as addFeed's last argument.
     */
    private final List<ImageInfo> infos = new ArrayList<>();
    /**
     * Holds the storage key of each picture in order. The count of keys sets how many successful
     * uploads end the batch.
     */
    private List<String> picPath;

    /**
     * Both lists are rebuilt on every call so a retry does not reuse the previous keys.
     */
    public void PostImages(List<File> file) {

        infos.clear();
        picPath = new ArrayList<>();
        if (CommonUtils.checkNetState(mContext)) {

            if (file != null && file.size() > 0) {

                for (int i = 0; i < file.size(); i++) {

                    // The second argument is built by string concatenation: i = 0 gives "01", i =
                    // 1 gives "11" and i = 10 gives "101".
                    String img_url = PictureCodeUtil.generateUGCPic(ConstantValue.UserInfos.getUserId(), i + "1");
                    picPath.add(img_url);
                    infos.add(new ImageInfo(img_url, "", ""));

                    // The tag is the index as a string ("0", "1", …), and complete uses it to find
                    // this picture's entry in infos.
                    UploadCallBack back = new UploadCallBack(i + "");
                    instance.Upload(file.get(i), img_url, ConstantValue.QINIUKEY, back, null);

                }
            }

        } else {

            // This runs on postMessages' worker thread, so the toast and the dialog go to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pro.dismiss();
                    ToastView.showToast(mContext, "网络它走掉了⊱Q﹏Q⊰", 1000);
                }
            });

        }

    }

    /**
     * Being static, it is shared by all instances of this activity. It is incremented once per
     * successful upload and reset by postMessages.
     */
    private static int count = 0;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * messages sent from upload callbacks are handled on the main thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the upload callback once every picture has succeeded.
                case 16776857:

                    StringBuffer pics = new StringBuffer();
                    StringBuffer talks = new StringBuffer();

                    // Joins with "|" and puts no separator after the last item: ["a", "b", "c"]
                    // becomes "a|b|c". The same loop for tags gives "" when there are no tags.
                    for (int i = 0; i < picPath.size(); i++) {
                        if (i < picPath.size() - 1) {
                            pics.append(picPath.get(i) + "|");
                        } else {

                            pics.append(picPath.get(i));
                        }
                    }

                    for (int i = 0; i < tags.size(); i++) {
                        if (i < tags.size() - 1) {
                            talks.append(tags.get(i) + "|");
                        } else {

                            talks.append(tags.get(i));
                        }
                    }

                    try {
                        // The text is read again at this point, so edits made during the upload
                        // are what gets posted.
                        String content = etContent.getText().toString().trim();
                        if (!TextUtils.isEmpty(content)) {
                            // The progress dialog stays open here; the response listeners in
                            // addFeed close it.
                            addFeed(content, talks.toString(), pics.toString(), JSON.toJSONString(infos));
                        } else {
                            if (pro.isShowing()) {
                                pro.dismiss();
                            }
                            ToastView.showToast(mContext, "不能只用符号吐槽啦！\u0395(罒ω罒)\u0437", 1000);
                        }
                    } catch (Exception e) {
                        ToastView.showToast(mContext, "不能只用符号吐槽啦！\u0395(罒ω罒)\u0437", 1000);
                    }


                    break;
                // Sent when an upload returns a status other than 200, or when the callback
                // throws. The user is told and the progress dialog is closed.
                case 16776856:
                    ToastView.showToast(mContext, "图图发射失败鸟(｡▰´◞◟｀▰｡)", 1000);
                    if (pro != null && pro.isShowing()) {
                        pro.dismiss();

                    }
                    break;

            }
        }
    };

    /**
     * One instance is created per file, carrying that file's index as its tag.
     */
    private class UploadCallBack implements UpCompletionHandler {

        private String Tag;

        public String getTag() {
            return Tag;
        }

        public UploadCallBack(String tag) {
            this.Tag = tag;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject json) {
            try {
                if (200 == info.statusCode) {
                    if (info.isOK()) {
                        count++;
                        for (int i = 0; i < infos.size(); i++) {
                            // Matches on the index string, so tag "2" updates infos.get(2).
                            if (getTag().equals(i + "")) {
                                try {
                                    infos.get(i).h = json.getString("h");
                                    infos.get(i).w = json.getString("w");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        if (count == picPath.size()) {
                            handler.sendEmptyMessage(16776857);
                        }

                    } else {
                        if (pro != null && pro.isShowing()) {
                            pro.dismiss();
                            Toast.makeText(mContext, "发射失败，请重试", Toast.LENGTH_SHORT).show();
                        }

                    }

                } else if (401 == info.statusCode) {
                    // On 401 a fresh token is requested for the next try, and this one fails as
                    // any other status does. The file is not uploaded again.
                    getToken();
                    handler.sendEmptyMessage(16776856);

                } else {

                    handler.sendEmptyMessage(16776856);

                }

            } catch (Exception e) {

                handler.sendEmptyMessage(16776856);

                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and handled by AlertInfo.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertInfo();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void AlertInfo() {

        // Asks for confirmation when the raw text is non-empty (spaces count, since it is not
        // trimmed) or when any picture exists. Otherwise the screen closes at once.
        if (!TextUtils.isEmpty(etContent.getText().toString()) || mNotePictureAdapter.getDatas() == null
                || mNotePictureAdapter.getDatas().size() != 0) {
            ShantuAlert.showAlert(mContext, "稿子正在宇宙飞行未到达手绘星球！确定退出吗？确定…吗？", "提示", "确定", true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            hideKeyBoard();
                            finish();
                        }
                    });

        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Analytics page tracking uses TAG as the page name; onPause closes the same page and
        // session.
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        // The container and the add-tag icon both open LabelActivity with the current tags under
        // request code 5. Its result is handled by handleTags.
        switch (v.getId()) {
            case R.id.container:
            case R.id.iv_addtag:
                Intent intent = new Intent(mContext, LabelActivity.class);
                intent.putStringArrayListExtra("tags_list", tags);
                startActivityForResult(intent, 5);
                break;
        }
    }

    /**
     * A broadcast on "add_tag_post_feed" opens the same label screen that onClick opens.
     */
    private class AddTagReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent intent2 = new Intent(mContext, LabelActivity.class);
            intent2.putStringArrayListExtra("tags_list", tags);
            startActivityForResult(intent2, 5);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initViews.
        if (tagReceiver != null) {
            unregisterReceiver(tagReceiver);
        }
        super.onDestroy();
    }
}
