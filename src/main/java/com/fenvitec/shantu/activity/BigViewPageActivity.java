/*
 * Shows a swipeable full-screen gallery of image keys passed in the launching intent, with a page
 * counter, a save button and a share button. onCreate reads the list, the start index and the feed
 * fields, drops "nullimg" entries while shifting the start index, then builds the pager. The
 * page-change listener keeps mCurrent in step with the visible page, and the save callbacks read
 * mCurrent when they run. Saving first records the picture on the server, then downloads it and
 * inserts it into the system gallery depending on the returned code. Sharing opens a popup kept in
 * a static field, which the Back key can dismiss.
 */
package com.fenvitec.shantu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.view.ShantuAlert;
import com.fenvitec.shantu.view.imageview.TouchImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.xindaoapp.share.ShareSuccess;
import com.xindaoapp.share.UmShareWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class BigViewPageActivity extends Activity {

	private ViewPager mViewpager;
	/**
	 * Index of the page on screen. It is -1 when the intent has no "current" extra, and
	 * onPageSelected updates it after each swipe.
	 */
	private int mCurrent=-1;
	private ArrayList<String> mList; 
	private Context mContext;
	private TextView  vp_size,vp_total;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private RelativeLayout rlytDown,rlytShare;
	private String authorId="",feedContent="",feedId="";
	/**
	 * Static, so it outlives this activity instance; onKeyDown sets it back to null after the Back
	 * key dismisses it.
	 */
	private static UmShareWindow shareWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_viewpage);
		mContext = this;
		mCurrent = getIntent().getIntExtra("current", -1);
		mList= (ArrayList<String>) getIntent().getSerializableExtra("list");
		
		authorId=getIntent().getStringExtra(ConstantValue.Feed.AUTHORID);
		feedContent=getIntent().getStringExtra(ConstantValue.Feed.CONTENT);
		feedId=getIntent().getStringExtra(ConstantValue.Feed.FEEDID);
		
		// An empty or missing list closes the activity before any view is looked up, so the later
		// code can assume at least one entry.
		if(mList==null||mList.size()==0){
			Toast.makeText(mContext, "图片信息为空", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Walking backwards keeps the indices still to be checked valid after a removal. For
		// example, with [a, nullimg, b] and current 2, index 1 is removed and 1<2, so current
		// becomes 1 and still points at b. If the removed entry is the current one, current is
		// left as is and now names the entry that followed it.
		for(int i=mList.size()-1;i>-1;i--){//去掉不合法的图片
			if("nullimg".equals(mList.get(i))){
				mList.remove(i);
				if(i<mCurrent){
					mCurrent--;
				}
			}
		}
		initView();
		initData();
	}

	private void initView() {
		mViewpager = (ViewPager) findViewById(R.id.viewpager);
		vp_size=(TextView) findViewById(R.id.product_detail_size);
		vp_total=(TextView) findViewById(R.id.product_detail_size_total);
		
		rlytDown=(RelativeLayout) findViewById(R.id.rlyt_down);
		rlytDown.setOnClickListener(downListener);
		rlytShare=(RelativeLayout) findViewById(R.id.rlyt_share);
		rlytShare.setOnClickListener(shareListener);
	}
	
	/**
	 * Downloads the image to the local path. On success it hands the file to the gallery, titled
	 * with the key of the page that is current when the download finishes.
	 */
	private void downLoadPic(final String path, String url, HttpUtils util) {
		util.download(HttpRequest.HttpMethod.POST, url, path, null, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				saveImageToGallery(mContext, path,mList.get(mCurrent));
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}
	
	public static void saveImageToGallery(Context context, String path,String fileName) {
		try {
			// Copies the file into the MediaStore image collection under fileName. If the file is
			// missing, the exception is only printed and the scan broadcast is still sent.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), path,
					fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + path)));
	}
	
	private void initData() {
		prepareViewPage();
		
	}

	public void prepareViewPage() {
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		mViewpager.setAdapter(adapter);
		// The start index must be set after the adapter, because the pager has no pages before
		// that.
		mViewpager.setCurrentItem(mCurrent);
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Pager positions are zero-based, while the counter shows them one-based.
				vp_size.setText((position+1)+"");
				mCurrent=position;
			}
		});
		Log.e("---->", mCurrent+1+"");
		vp_size.setText(mCurrent+1+"");
		// The total is taken after the "nullimg" filtering, so it counts only the pages actually
		// shown.
		vp_total.setText("/"+mList.size());
	}


	/**
	 * Each page is a new TouchImageView that instantiateItem returns as its own key. That is why
	 * isViewFromObject compares by identity and destroyItem can cast the key back to a View to
	 * remove it.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			final TouchImageView iv = new TouchImageView(mContext);
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			String uri = mList.get(position);
			
			// The full address is the IMAGEURL prefix followed by the stored key, loaded with
			// ImageLoader's default options.
			ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + uri, iv);
			
			// Tapping the image closes the activity, but only after this 1000 ms delay from page
			// creation has passed.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
				}
			}, 1000);
			container.addView(iv);
			return iv;
		}
	}
	
	public DisplayImageOptions getDisplayImageOptionsByNoCacheInMemory() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.NONE)
			.showStubImage(R.drawable.xiangce_loading_big)
			.showImageOnFail(R.drawable.xiangce_loading_big)
					.cacheInMemory(false)
					.cacheOnDisc(true)
					.build();
		}
		return options;
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this);	 //统计时长	
		
		
		// Hides the save button when the logged-in user is the author of the feed.
		if(authorId.equals(ConstantValue.UserInfos.getUserId())){
			rlytDown.setVisibility(View.GONE);
		}else{
			rlytDown.setVisibility(View.VISIBLE);
		}
		
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG); //统计页面
		MobclickAgent.onPause(this);	 //统计时长	
		super.onPause();
	}
	
	private final long DURATION = 1000;
	private View.OnClickListener downListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Users who are not logged in get the login alert instead, and no request is made.
			if(ConstantValue.UserInfos.isLogined()){
				StApplication.getStApi().savePicture(mList.get(mCurrent), authorId, ConstantValue.UserInfos.getUserId(), feedId,
						new Response.Listener<BaseEntity>() {
							@Override
							public void onResponse(BaseEntity arg0) {
								// The collection folder is created before the path into it is
								// built. The local file name is the image key plus ".jpg".
								CommonUtils.mkFiledir(ConstantValue.collection);
								final String path = ConstantValue.collection + File.separator+ mList.get(mCurrent) + ".jpg";
								final String url = ConstantValue.IMAGEURL+mList.get(mCurrent);
								HttpUtils util = new HttpUtils();
								// On "1000" the save is new, so other screens are told through a
								// broadcast and the image is always downloaded. On "2601" an
								// existing local copy is reused and the download runs only if the
								// file is missing. Any other code shows the failure message.
								if("1000".equals(arg0.code)){
									Toast.makeText(mContext, "已保存到手机相册和『我的-云相册』", Toast.LENGTH_LONG).show();
									sendBroadcast(new Intent("com.fenvitec.shantu.UserFragment.DATACHANGED"));
									downLoadPic(path, url, util);
								}else if("2601".equals(arg0.code)){
									File file = new File(path);
									if(file.exists()){
										saveImageToGallery(mContext, path,mList.get(mCurrent));
									}else{
										downLoadPic(path, url, util);
									}
									Toast.makeText(mContext, "已保存到手机相册和『我的-云相册』", Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(mContext, "兔子未能把图图塞进肚子Σ( ° △ °|||)︴", Toast.LENGTH_SHORT).show();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								Toast.makeText(mContext, "兔子未能把图图塞进肚子Σ( ° △ °|||)︴", Toast.LENGTH_SHORT).show();
							}
						});
			}else{
				ShantuAlert.showLoginAlert(mContext);
			}
		}
	};

	private String content="";
	private View.OnClickListener shareListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String title="";
			String shareimage ="";
			String shareUrl="";
			// A share link is set only when the intent carried a feed id; otherwise shareUrl stays
			// empty.
			if(!TextUtils.isEmpty(BigViewPageActivity.this.feedId)){
				shareUrl=ConstantValue.SHAREURL_KEY;
			}
			
			try {
				shareWindow = new UmShareWindow(mContext);
				// When feedContent is null, title stays empty and content keeps whatever an
				// earlier click put in the field, which starts as "".
				if(feedContent!=null){
					content="我在闪兔漫画手绘圈分享了一个超萌赞的手绘，大家快来围观( "+feedContent+")。@闪兔漫画 最好玩的手绘分享平台";
					title="闪兔漫画手绘圈 -"+feedContent;
				}
				if(mList!=null&&mList.size()>0)
					shareimage=ConstantValue.IMAGEURL+mList.get(mViewpager.getCurrentItem());
				shareWindow.setInfos(content, title, shareUrl, mContext, R.drawable.start_icon, shareimage);
				shareWindow.setAnimationStyle(R.style.PopupAnimation);
				shareWindow.showAtLocation(findViewById(R.id.viewpager), Gravity.BOTTOM, 0, 0);
				shareWindow.setShareSuccess(new ShareSuccess() {	
					@Override
					public void success(String platform) {
						// After a successful share on a platform, the share is reported for this
						// feed as type "FEED". A "1000" reply triggers the SHARECHANGED broadcast.
						StApplication.getStApi().getShareNum(BigViewPageActivity.this.feedId, "FEED", ConstantValue.UserInfos.getUserId(),content, platform+"", 
								new Response.Listener<BaseEntity>() {
									@Override
									public void onResponse(BaseEntity entity) {
										if("1000".equals(entity.code)){
											Intent intent = new Intent();
											intent.setAction("com.fenvitec.shantu.fragmentfeeds.SHARECHANGED");
											mContext.sendBroadcast(intent);
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError arg0) {
										
									}
								});
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the share popup is showing fades out its background and dismisses it 100 ms
		// later, and the key is consumed. With no background view, the key falls through to the
		// default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&shareWindow!=null&&shareWindow.isShowing()){
			LinearLayout llytDismiss = shareWindow.getBgView();
			if(llytDismiss!=null){
				llytDismiss.setVisibility(View.GONE);
				llytDismiss.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_fade_out));
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (shareWindow != null) {
							shareWindow.dismiss();
							shareWindow = null;
						}
					}
				}, 100);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**SSO授权回调 */
		UMSsoHandler ssoHandler = UmShareWindow.mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private String TAG="BigViewPageActivity";
}
