/*
 * Lets a logged-in user view and edit their profile. loadDatas fetches the user detail for the
 * USERID extra, caches it in ConstantValue.PersonInfos and fills the rows. Each row click opens a
 * dialog that writes the new value into its TextView and sets isChange when the value differs; the
 * top-bar save copies the row texts into personInfo and calls editUserDetail only when isChange is
 * set. The head image takes a separate path: camera or gallery, then CutPicActivity, then
 * compression and upload with the token fetched in initEvents, and PersonDataReceiver handles
 * broadcasts that dismiss the progress dialog or redraw the head. isChange is the shared flag that
 * gates saving and the unsaved-changes prompt on back.
 */
package com.fenvitec.shantu.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.PersonInfo;
import com.fenvitec.shantu.data.UserDetail;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.fenvitec.shantu.utils.LogUtils;
import com.fenvitec.shantu.utils.PictureCodeUtil;
import com.fenvitec.shantu.utils.UploadHandler;
import com.fenvitec.shantu.utils.UploadUtil;
import com.fenvitec.shantu.view.ShantuAlert;
import com.fenvitec.shantu.view.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.wheel.widget.DateTimeSelectorDialogBuilder;
import com.wheel.widget.DateTimeSelectorDialogBuilder.OnSaveListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 编辑资料页面
 */
public class PersonDataActivity extends BaseActivity implements View.OnClickListener{

	private ImageView ivHead;	//用户头像
	/**
	 * Edit box of the dialog most recently opened by modifyInfo; each call replaces it, and that
	 * dialog's confirm listener reads this field.
	 */
	private EditText content;
	private TextView tvName;	//用户昵称
	private TextView tvSignature;//签名
	private TextView tvSex;//性别
	private TextView tvBirthday;//生日
	private TextView tvQQ;//QQ
	private TextView tvWeixin;	//微信号
	private RelativeLayout rlytHead;
	private LinearLayout llytName;	//昵称修改栏
	private LinearLayout llytSign;	//签名修改栏
	private LinearLayout llytSex;	//性别修改栏
	private LinearLayout llytBirthday;	//生日修改栏
	private LinearLayout llytQQ;	//QQ修改栏
	private LinearLayout llytWeixin;//微信修改栏
	/**
	 * Check marks inside the sex dialog, bound again each time sexEdit inflates it.
	 */
	private ImageView ivMan;//男图标
	private ImageView ivFemale;//女图标
	private ImageView ivMiddle;//秀吉
	/**
	 * Registered in initEvents and unregistered in onDestroy.
	 */
	private PersonDataReceiver receiver;//广播接收器
	private ProgressDialog progress;//进度框
	private DateTimeSelectorDialogBuilder dialogBuilder;//时间选择器
	/**
	 * Profile object read back from ConstantValue.PersonInfos after a successful load, and null
	 * until then. sex is written into it as soon as it is picked; the other fields are written
	 * only in savePersonInfo.
	 */
	private PersonInfo personInfo;	//个人信息	
	private String profileUrl;	//头像地址
	/**
	 * JPEG path built by initFilePath from a yyyyMMddHHmmss timestamp under ConstantValue.userdir;
	 * it keeps its previous value when storage is not mounted.
	 */
	private String filePath;	//图片地址
	private String TAG = "PersonDataActivity";
	private String userId = "";
	/**
	 * Set by any dialog that alters a value and by the HEADCHANGED broadcast, and cleared only
	 * after a successful save; it decides whether save sends a request and whether back asks for
	 * confirmation.
	 */
	private boolean isChange = false;
	/**
	 * The three request codes tell onActivityResult which startActivityForResult call is
	 * returning.
	 */
	private static final int CAMERA_CODE = 1;//照相机
	private static final int ALBUM_CODE = 2;//相册
	private static final int PHOTORESULT = 3;//裁剪图片
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_persondata;
	}

	@Override
	protected int getTopBarTitleRes() {
		return R.string.detailinfo;
	}
	
	@Override
	protected int getTopBarLeftImageViewRes() {
		return R.drawable.back_btn;
	}
	
	@Override
	protected int getTopBarRightTextViewRes() {
		return R.string.save;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		// A missing extra leaves userId null, which loadDatas treats the same as empty.
		userId = getIntent().getStringExtra("USERID");
		ivHead = (ImageView) findViewById(R.id.iv_head);
		rlytHead = (RelativeLayout) findViewById(R.id.rlyt_head);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvSignature = (TextView)findViewById(R.id.tv_signature);
		tvSex = (TextView)findViewById(R.id.tv_sex);
		tvBirthday = (TextView)findViewById(R.id.tv_birthday);
		tvQQ = (TextView)findViewById(R.id.tv_qq);
		tvWeixin = (TextView)findViewById(R.id.tv_weixin);
		llytName = (LinearLayout) findViewById(R.id.llyt_name);
		llytSign = (LinearLayout)findViewById(R.id.llyt_signature);
		llytSex = (LinearLayout)findViewById(R.id.llyt_sex);
		llytBirthday = (LinearLayout)findViewById(R.id.llyt_birthday);
		llytQQ = (LinearLayout)findViewById(R.id.llyt_qq);
		llytWeixin = (LinearLayout)findViewById(R.id.llyt_weixin);
	}
	
	@Override
	protected void initEvents() {
		super.initEvents();
		rlytHead.setOnClickListener(this);
		llytName.setOnClickListener(this);
		llytSign.setOnClickListener(this);
		llytSex.setOnClickListener(this);
		llytBirthday.setOnClickListener(this);
		llytQQ.setOnClickListener(this);
		llytWeixin.setOnClickListener(this);
		// One progress dialog is shared by the profile save and the head upload; dismissDialog and
		// the PROGRESSDISMISS broadcast both close it.
		progress = new ProgressDialog(mContext);
		progress.setCanceledOnTouchOutside(false);
		receiver = new PersonDataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenvitec.shantu.action.PROGRESSDISMISS");//广播注册 取消进度框
		filter.addAction("com.fenvitec.shantu.action.HEADCHANGED");	//广播个人中心头像 
		// Passing ConstantValue.RECEIVER_PERMISSION means Android delivers only broadcasts whose
		// sender holds that permission.
		registerReceiver(receiver, filter, ConstantValue.RECEIVER_PERMISSION, null);
		// Requested early so that ConstantValue.QINIUKEY is filled before the user finishes
		// cropping a head image.
		getToken();//七牛云 token获取
	}
	
	@Override
	public void loadDatas() {
		super.loadDatas();
		// Without an id the error state is shown and no request is made.
		if(TextUtils.isEmpty(userId)){
			onDataArrived(false, R.string.loading_error_text);
		}else{
			try {
				mApi.selectUserDetail(userId, new Listener<UserDetail>() {
					@Override
					public void onResponse(UserDetail response) {
						LogUtils.i("selectUserDetail="+response.toString());
						if(SUCCESS_CODE.equals(response.code) && response!=null){
							if(response.data != null){
								onDataArrived(true, "");
								// Caches the user in the shared holder and reads the detail back,
								// so personInfo is the shared object that the dialogs and save
								// later modify.
								ConstantValue.PersonInfos.setUser(response.data);
								personInfo = ConstantValue.PersonInfos.getDetail();
								profileUrl = personInfo.profileUrl;
								ImageLoader.getInstance().displayImage(response.data.profileUrl,ivHead,ImageLoaderDisPlay.getUserFaceDisPlay());//加载用户头像
								tvName.setText(response.data.nickName);
								tvSignature.setText(response.data.signature);//签名
								// Server sex codes are mapped to display labels; any other value
								// leaves the row as it is. sexEdit and sexListener compare against
								// these same labels.
								if("MAN".equals(response.data.sex)){//性别
									tvSex.setText("男");
								}else if("FEMALE".equals(response.data.sex)){
									tvSex.setText("女");
								}else if("MIDDLE".equals(response.data.sex)){
									tvSex.setText("秀吉");
								}
								tvBirthday.setText(response.data.birthday);//生日
								tvQQ.setText(response.data.qq);//QQ
								tvWeixin.setText(response.data.weixin);//微信号
							}else{
								onDataArrived(false, R.string.loading_error_text);
							}
						}else{
							onDataArrived(false, R.string.loading_error_text);
							}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onDataArrived(false, R.string.network_error);
					}
				});
			} catch (Exception e) {
				// An exception thrown while issuing the request is only printed; onDataArrived is
				// not called on this path.
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected View.OnClickListener getLeftViewClickListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// The top-bar back arrow behaves like the hardware back key: it asks for
				// confirmation only when there are unsaved changes.
				backTip();
			}
		};
	}
	
	@Override
	protected View.OnClickListener getRightViewClickListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				savePersonInfo();
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		// Row clicks do nothing unless a user is logged in.
		if(ConstantValue.UserInfos.isLogined()){
		   switch (v.getId()) {
		    case R.id.rlyt_head :
			    changeUserHead();
			    break;
		    case R.id.llyt_signature:
			    // The third argument is the LengthFilter cap: 30 characters for the signature, 15
			    // for the nickname, 50 for QQ and WeChat.
			    modifyInfo("请输入签名",tvSignature,30);
			    break;
		    case R.id.llyt_name:
			    modifyInfo("修改昵称",tvName,15);
			    break;
		    case R.id.llyt_sex:
			    sexEdit();
			    break;			
		    case R.id.llyt_birthday:
			    birthdaySet();
			    break;
		    case R.id.llyt_qq:
	    		modifyInfo("修改QQ",tvQQ,50);
			    break;
		    case R.id.llyt_weixin:
	    		modifyInfo("修改微信",tvWeixin,50);
			    break;
		    default:
			    break;
		    }
		}
	}
	
	/**
	 * 生日
	 */
	private void birthdaySet() {
		// The builder is created once and reused, so setDate seeds the wheel from tvBirthday only
		// on the first open.
		if (dialogBuilder==null) {
			dialogBuilder=DateTimeSelectorDialogBuilder.getInstance_2(this);
			dialogBuilder.setOnSaveListener(new OnSaveListener() {
				@Override
				public void onSaveSelectedDate(String selectedDate) {
					// Compared with personInfo.birthday, which changes only in savePersonInfo;
					// picking the loaded date again leaves isChange unchanged.
					if(!selectedDate.equals(personInfo.birthday)){
						isChange = true;
						tvBirthday.setText(selectedDate);
					}
				}
			});
			dialogBuilder.setDate(tvBirthday.getText().toString().trim());
		}
		dialogBuilder.show();
	}
	
	/**
	 * 修改个人信息
	 * @param titleStr 对话框标题
	 * @param tv 被修改的文本
	 * @param length 输入长度
	 */
	private void modifyInfo(String titleStr,final TextView tv,int length) {
		try {
			View view = View.inflate(mContext, R.layout.dialog_edit, null);
			TextView title = (TextView) view.findViewById(R.id.tv_title);
			content = (EditText) view.findViewById(R.id.et_content);
			TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
			TextView sure = (TextView) view.findViewById(R.id.tv_sure);
			title.setText(titleStr);
			// The filter is installed before setText, so the prefilled text passes through the
			// same length cap.
			content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
			content.setText(tv.getText());
			content.setSelection(tv.getText().length());
			final AlertDialog dialog = ShantuAlert.showAlert(mContext, view, true);
			// Forces the soft keyboard open in the dialog window when the edit box gains focus.
			content.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both sides are trimmed before comparing, so an edit that only adds
					// surrounding spaces counts as no change. An empty answer is accepted and
					// clears the row; an empty nickname is rejected only later, in savePersonInfo.
					String before = tv.getText().toString().trim();
					String after = content.getText().toString().trim();
					if(!before.equals(after)){
						isChange = true;
						tv.setText(after);
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			// Cancel (back or outside touch) and dismiss both hide the keyboard, so every way of
			// closing the dialog covers it.
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					hideKeyBoard();
				}
			});
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					hideKeyBoard();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 选择性别
	 */
	private void sexEdit() {
		try {
			View view = View.inflate(mContext, R.layout.dialog_sex, null);
			TextView tvMan = (TextView) view.findViewById(R.id.tv_man);
			TextView tvFemale = (TextView) view.findViewById(R.id.tv_female);
			TextView tvMiddle = (TextView) view.findViewById(R.id.tv_middle);
			ivMan = (ImageView) view.findViewById(R.id.iv_man);
			ivFemale = (ImageView) view.findViewById(R.id.iv_female);
			ivMiddle = (ImageView) view.findViewById(R.id.iv_middle);
			// The check mark comes from the displayed label, not from personInfo.sex; a row with
			// no recognized label shows no mark.
			String currentSex = tvSex.getText().toString().trim();
			if("男".equals(currentSex)){//选中状态
				ivMan.setVisibility(View.VISIBLE);
				ivFemale.setVisibility(View.GONE);
				ivMiddle.setVisibility(View.GONE);
			}else if("女".equals(currentSex)){
				ivMan.setVisibility(View.GONE);
				ivFemale.setVisibility(View.VISIBLE);
				ivMiddle.setVisibility(View.GONE);
			}else if("秀吉".equals(currentSex)){
				ivMan.setVisibility(View.GONE);
				ivFemale.setVisibility(View.GONE);
				ivMiddle.setVisibility(View.VISIBLE);
			}else{
				ivMan.setVisibility(View.GONE);
				ivFemale.setVisibility(View.GONE);
				ivMiddle.setVisibility(View.GONE);
			}
			AlertDialog dialog = ShantuAlert.showAlert(mContext, view, true);
			// Each option passes the server code that sexListener stores when it is chosen.
			tvMan.setOnClickListener(sexListener(dialog,tvMan,"MAN"));
			tvFemale.setOnClickListener(sexListener(dialog,tvFemale,"FEMALE"));
			tvMiddle.setOnClickListener(sexListener(dialog,tvMiddle,"MIDDLE"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 性别监听
	 * @param dialog 性别选择对话框
	 * @param tv 被点击的性别选项
	 * @param sex 提交用的性别值
	 */
	private OnClickListener sexListener(final AlertDialog dialog,final TextView tv,final String sex) {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String value = tv.getText().toString().trim();
				// The option label is compared with the row label. On a change, both the row and
				// personInfo.sex are updated at once, so the sex value is already in personInfo
				// before save.
				if(!value.equals(tvSex.getText().toString().trim())){
					isChange = true;
					tvSex.setText(value);
					personInfo.sex = sex;
				}
				// The dialog closes whether or not the choice changed anything.
				if(dialog != null){
					dialog.dismiss();
				}
			}
		};
	}
	
	/**
	 * 保存信息
	 */
	private void savePersonInfo() {
		try {
			String name = tvName.getText().toString().trim();
			// An empty nickname stops the save before any other check.
			if(TextUtils.isEmpty(name)){
				ToastView.showToast(mContext, "昵称不能为空，无法保存！", 1000);
			}else{
				String birthday =  tvBirthday.getText().toString().trim();
				if(!TextUtils.isEmpty(birthday)){
					// A birthday B is parsed as "B 00:00:01" and rejected only if that moment is
					// later than now. A date in the future fails, while today's date passes once
					// its first second has gone by.
					Date date = CommonUtils.getDate(birthday+" 00:00:01");//以当天零点过一秒作为生日时间
					 Date date2 = new Date();
					 if(date.getTime() > date2.getTime()){
						 ToastView.showToast(mContext, "您选择的生日不正确哦!", 1000);
						 return;
					 }
				}
				// The network is checked before the rows are copied. Because the copy happens
				// before the isChange test, personInfo matches the rows even when no request is
				// sent.
				if(CommonUtils.checkNetState(mContext)){
					personInfo.nickName = name;
					personInfo.signature = tvSignature.getText().toString().trim();
					personInfo.birthday = tvBirthday.getText().toString().trim();
					personInfo.qq = tvQQ.getText().toString().trim();
					personInfo.weixin = tvWeixin.getText().toString().trim();
					if(isChange){//有修改
						progress.setMessage("正在更新信息哦^.^!");
						progress.show();
						// The head URL sent is read from ConstantValue.UserInfos' user, not from
						// personInfo or the profileUrl field.
						StApplication.getStApi().editUserDetail(ConstantValue.UserInfos.getUser().profileUrl, personInfo.nickName, 
								personInfo.signature, personInfo.sex, personInfo.birthday, 
								personInfo.qq, personInfo.weixin, userId, new Listener<BaseEntity>() {

							@Override
							public void onResponse(BaseEntity response) {
								if(response!=null && SUCCESS_CODE.equals(response.code)){
									// On success the flag is cleared, a DETAILMODIFY broadcast is
									// sent for other listeners, and the screen finishes; any other
									// response or a Volley error only closes the progress dialog
									// and shows a toast.
									isChange = false;
									sendBroadcast(new Intent("com.fenvitec.shantu.action.DETAILMODIFY"));
									dismissDialog();
									Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT).show();
									finish();
								}else{
									dismissDialog();
									ToastView.showToast(mContext, "保存失败哦！", 1000);
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
								ToastView.showToast(mContext, "保存失败哦！", 1000);
							}
						});
					}else{
						Toast.makeText(mContext, "你还没有修改过资料哦!", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "快去检查手机联网了吗！o(￣ヘ￣o＃)", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改头像
	 */
	private void changeUserHead() {
		try {
			View view = View.inflate(mContext, R.layout.dialog_bg_head, null);
			TextView title = (TextView) view.findViewById(R.id.tv_title);
			title.setText("修改头像");
			TextView tvCamera = (TextView) view.findViewById(R.id.tv_camera);
			TextView tvAlbum = (TextView) view.findViewById(R.id.tv_album);
			final AlertDialog dialog = ShantuAlert.showAlert(mContext, view, true);
			tvCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The camera needs a file to write to through EXTRA_OUTPUT. If storage is not
					// mounted, initFilePath only shows a toast, so on a first attempt filePath
					// stays empty and the camera is not launched.
					initFilePath();
					if (TextUtils.isEmpty(filePath)) {
						return;
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
					startActivityForResult(intent,CAMERA_CODE);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			tvAlbum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The album path also refreshes filePath, although the later steps use the URI
					// returned by the picker.
					initFilePath();
					Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, ALBUM_CODE);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化文件地址
	 */
	private void initFilePath(){
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, "sd卡不可用", Toast.LENGTH_SHORT).show();
		}else{
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = new Date();
			String date_f = format.format(date);
			// The directory is created before the path is formed, so the camera has a folder to
			// write into.
			CommonUtils.mkFiledir(ConstantValue.userdir);
			filePath = ConstantValue.userdir+"/"+date_f+".jpg";
		}
	}
	
	/**
	 * 关闭进度框
	 */
	private void dismissDialog() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Camera and album results both store a source in ConstantValue.bgOrHeadPath and open
			// CutPicActivity with BGORHEAD set to HEAD under PHOTORESULT; the PHOTORESULT result
			// then compresses and uploads. Results other than RESULT_OK are ignored at every step.
			switch (requestCode) {
			case CAMERA_CODE://照相
				switch (resultCode) {
				case RESULT_OK:
					if(TextUtils.isEmpty(filePath)){
						Toast.makeText(mContext, "上传网络失败啦！", Toast.LENGTH_SHORT).show();
					}else{
						// The camera wrote its photo to filePath, so the path is turned into a
						// file URI string; the album branch stores the content URI string instead.
						ConstantValue.bgOrHeadPath = "file:///" + filePath;
						Intent intent = new Intent(mContext, CutPicActivity.class);
						intent.putExtra("BGORHEAD", "HEAD");
						startActivityForResult(intent,PHOTORESULT);
					}
					break;
				default:
					break;
				}
				break;
			case ALBUM_CODE://相册
				switch (resultCode) {
				case RESULT_OK:
					Uri uri = data.getData();
					if(uri == null){
						Toast.makeText(mContext, "上传网络失败啦！", Toast.LENGTH_SHORT).show();
					}else{
						ConstantValue.bgOrHeadPath = uri.toString();
						Intent intent = new Intent(mContext, CutPicActivity.class);
						intent.putExtra("BGORHEAD", "HEAD");
						startActivityForResult(intent,PHOTORESULT);
					}
					break;
				default:
					break;
				}
				break;
			case PHOTORESULT:
				switch (resultCode) {
				case RESULT_OK:
					// The progress dialog opens before compression; this method does not dismiss
					// it on success, which is left to the PROGRESSDISMISS broadcast.
					progress.setMessage("正在上传头像哦^.^!");
					progress.show();
					File file = CommonUtils.compressImage(ConstantValue.bgOrHeadPath);
					if(file != null && file.exists()){
						ConstantValue.bgOrHeadPath = file.getAbsolutePath();
						// The same generated key goes to the UploadHandler and to the upload, and
						// the upload uses the token stored by getToken.
						String key = PictureCodeUtil.generateHeadPic("HEAD");
						UploadHandler handler = new UploadHandler(mContext, key,"HEAD");
						UploadUtil.getInstance().Upload(file, key, ConstantValue.QINIUKEY, handler, null);
					}else{
						Toast.makeText(mContext, "上传网络失败啦！", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 七牛上传token
	 */
	private void getToken() {
		getApi().getToken(ConstantValue.appId, new Listener<BaseEntity>() {
			@Override
			public void onResponse(BaseEntity response) {
				// The token is stored only on a success code; the error listener is empty, so a
				// failed request leaves QINIUKEY as it was.
				if(SUCCESS_CODE.equals(response.code)){
					ConstantValue.QINIUKEY = response.token;
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * 返回提示
	 */
	private void backTip() {
		// With unsaved changes the user must confirm before the screen finishes; otherwise it
		// finishes at once.
		if(isChange){
			ShantuAlert.showAlert(mContext, "修改信息未保存，确定返回吗！", "提示", "确定", true, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so that it goes through the same prompt as the top-bar
		// arrow.
		if(keyCode == KeyEvent.KEYCODE_BACK){//返回监听
			backTip();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 广播接收器
	 */
	private class PersonDataReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.fenvitec.shantu.action.PROGRESSDISMISS".equals(action)){//取消进度框
				dismissDialog();
			}else if("com.fenvitec.shantu.action.HEADCHANGED".equals(action)){//个人中心头像修改
				// Redraws the head from the local path held in bgOrHeadPath, and sets isChange so
				// that back prompts and save sends a request.
				ImageLoader.getInstance().displayImage("file:///"+ConstantValue.bgOrHeadPath, ivHead, ImageLoaderDisPlay.getUserFaceDisPlay());
				isChange = true;
			}
		}
	}
	
	/**
	 * 友盟页面统计
	 */
	@Override
	protected void onResume() {
		// Page tracking is started here and ended in onPause, using TAG as the page name.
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
		super.onDestroy();
		if (receiver != null) {
			// Unregistering here matches the registration in initEvents; without it, the receiver
			// would outlive the activity.
			unregisterReceiver(receiver);
		}
		if (progress != null && progress.isShowing()) {
			// A progress dialog still showing is dismissed so that it is not left attached to the
			// destroyed window.
			progress.dismiss();
			progress = null;
		}
	}
}
