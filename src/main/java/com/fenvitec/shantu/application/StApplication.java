/*
 * Sets up process-wide state when the app starts and exposes it through static getters. onCreate
 * builds the Volley queue and StApi, creates the QQ and WeChat SDK handles, and restores the saved
 * login channel to decide whether the saved user is still signed in. It then caches device data
 * and settings into ConstantValue, and it either loads a stored appId or registers the client
 * asynchronously. The static accessors return null until onCreate has run.
 */
package com.fenvitec.shantu.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.fenvitec.shantu.api.StApi;
import com.fenvitec.shantu.api.StApiImpl;
import com.fenvitec.shantu.data.RegisterInfo;
import com.fenvitec.shantu.data.User;
import com.fenvitec.shantu.utils.AccessTokenKeeper;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.fenvitec.shantu.utils.LogUtils;
import com.fenvitec.shantu.utils.SharePrefUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;

public class StApplication extends Application {
	private final String TAG = "StApplication";
	private static StApplication mApp;
	private static RequestQueue mRequestQueue;
	private static StApi mApi;
	private static Tencent logTencent;
	private static UserInfo logInfo;
	private static UMSocialService mController;
	private static UMWXHandler wxHandler;
	private static Oauth2AccessToken sinaAccessToken;
	@Override
	public void onCreate() {
		super.onCreate();
		mRequestQueue = newRequestQueue(this, null);
		// mApp is assigned before the SharePrefUtil calls below, all of which pass it as the
		// context.
		mApp = this;
		// mApi must exist before initRegisterData runs, since that method calls getStApi().
		mApi = new StApiImpl();
		if(logTencent == null){
			logTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
		if(mController==null){
			mController = UMServiceFactory.getUMSocialService("com.umeng.login");
			wxHandler = new UMWXHandler(this,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
			wxHandler.addToSocialSDK();
		}
		// The saved channel falls back to the current ConstantValue.channel when nothing is
		// stored. It picks which login SDK is asked whether the session is still valid; if no name
		// matches, UserInfos is left untouched.
		ConstantValue.channel = SharePrefUtil.getString(mApp, "CHANNEL", ConstantValue.channel);
		User user = (User) SharePrefUtil.getObj(mApp, "user_info");
		if("QQ".equals(ConstantValue.channel)){
			if(user != null){
				String access_token = SharePrefUtil.getString(mApp, "QQ_ACCESS_TOKEN", "");
				String openid = SharePrefUtil.getString(mApp, "QQ_OPENID", "");
				// The stored lifetime in seconds becomes an absolute time in milliseconds: with
				// "7200" stored and now at 1,000,000 ms, the result is 1,000,000 + 7,200,000 =
				// 8,200,000. A missing value yields the current time, and a non-numeric one makes
				// parseLong throw NumberFormatException.
				long expires_in = System.currentTimeMillis() + Long.parseLong(SharePrefUtil.getString(mApp, "QQ_EXPIRES_IN", "0")) * 1000;
				logTencent.setOpenId(access_token);
				logTencent.setAccessToken(openid, String.valueOf(expires_in));
				// With no saved user this branch sets nothing. Otherwise the user is restored only
				// when the Tencent session is valid and is cleared when it is not.
				boolean ses = logTencent.isSessionValid();
				if(!ses){
					ConstantValue.UserInfos.setUser(null);
				}else{
					ConstantValue.UserInfos.setUser(user);
				}
			}
		}else if("SINAWEIBO".equals(ConstantValue.channel)){
			sinaAccessToken = AccessTokenKeeper.readAccessToken(StApplication.this);
			if(sinaAccessToken!=null&&sinaAccessToken.isSessionValid()){
				ConstantValue.UserInfos.setUser(user);
			}else{
				ConstantValue.UserInfos.setUser(null);
			}
		}else if("WEIXIN".equals(ConstantValue.channel)){
			boolean isAuth = OauthHelper.isAuthenticated(this,SHARE_MEDIA.WEIXIN);
			if(isAuth){
				ConstantValue.UserInfos.setUser(user);
			}else{
				ConstantValue.UserInfos.setUser(null);
			}
		}
		initLocalData();
		initImageLoader(getApplicationContext());
		initLocalConfig();
		// An empty appId means registration has not succeeded yet, so it is attempted again on
		// every launch until a value is saved.
		String appId = SharePrefUtil.getString(StApplication.get(), "appId", ConstantValue.appId);
		if(TextUtils.isEmpty(appId)){
			initRegisterData();
		}else{
			ConstantValue.appId = appId;
			LogUtils.i(TAG, "StApplication---------------"+ConstantValue.appId);
		}
		CommonUtils.mkFiledir(ConstantValue.rootDir);//创建根目录
	}
	/**
	 * Builds and starts a Volley queue. A null stack means HurlStack on Gingerbread or later and
	 * an HttpClient stack before it. NoCache means parsed cache headers are never stored, so every
	 * request goes to the network.
	 */
	public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
		File cacheDir = new File(context.getCacheDir(), "demo");
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			// The user agent becomes the package name, a slash and the version code. It stays
			// "volley/0" if the lookup fails, and only the HttpClientStack branch uses it.
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (stack == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				stack = new HurlStack();
			} else {
				stack = new HttpClientStack(AndroidHttpClient
						.newInstance(userAgent));
			}
		}
		Network network = new BasicNetwork(stack);
		RequestQueue queue = new RequestQueue(new NoCache(), network);
		queue.start();
		return queue;
	}
	private void initRegisterData() {
		String osVersion = String.valueOf(CommonUtils.getSystemVersion());
		String macAddress = CommonUtils.getMacAddress(getApplicationContext());
		String source = "ANDROID";
		String mobileModel = CommonUtils.getPhoneModel(getApplicationContext());
		String mobileIMEI = CommonUtils.phoneNumber(getApplicationContext());
		getStApi().getClientRegister(osVersion, macAddress, source,mobileModel, mobileIMEI, new Response.Listener<RegisterInfo>() {
			public void onResponse(RegisterInfo response) {
				// Only code "1000" with a non-null appId is accepted. The value is kept in
				// ConstantValue for this run and in preferences so that later launches skip
				// registration.
				if("1000".equals(response.code)&&response.appId!=null){
					ConstantValue.appId = response.appId;
					SharePrefUtil.saveString(getApplicationContext(), "appId", response.appId);
				}
			}
		}, new Response.ErrorListener() {
			// Failures are ignored, and because nothing is saved, registration runs again on the
			// next launch.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	/**加载本地配置好的数据
	 */
	private void initLocalConfig() {
		// On first run the defaults apply: screen setting off, message reminders on and network
		// warnings on.
		ConstantValue.screenset = SharePrefUtil.getBoolean(mApp, "SCREENSETTING_STYLE", false);
		ConstantValue.msgremind = SharePrefUtil.getBoolean(mApp, "MSG_REMIND", true);
		ConstantValue.network = SharePrefUtil.getBoolean(mApp, "NETWORK_WARNING", true);
		
	}
	/**
	 * 初始化一些常用的数据
	 */
	private void initLocalData() {
		ConstantValue.SYSTEMVERSION = CommonUtils.getSystemVersion();
		ConstantValue.MAC = CommonUtils.getMacAddress(this);
		ConstantValue.VERSION = CommonUtils.getVersionName(this);
		ConstantValue.PHONENUMBER = CommonUtils.phoneNumber(this);
		ConstantValue.sScreenHeight = CommonUtils.getWindowManager(this).getHeight();
		ConstantValue.sScreenWidth = CommonUtils.getWindowManager(this).getWidth();
		ConstantValue.sScreenDensity = CommonUtils.getScreenDensity(this);
		LogUtils.i("FallsList", "屏幕宽度"+ConstantValue.sScreenWidth+"---屏幕高度"+ConstantValue.sScreenHeight+"---屏幕密度"+ConstantValue.sScreenDensity);
	}
	/**
	 * Applies the image loader configuration and makes a pic folder under rootDir. mkdir creates
	 * only that last level, so rootDir must already exist.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderDisPlay.setDisConfiguration(context);
		String path = ConstantValue.rootDir + "/pic";
		File file = new File(path);
		if(!file.exists()){
			file.mkdir();
		}
	}

	public static StApplication get() {
		return mApp;
	}

	public static StApi getStApi() {
		return mApi;
	}
	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
	public static Tencent getTencent() {
		return logTencent;
	}
	/**
	 * Stays null until setLogInfo is called.
	 */
	public static UserInfo getLogInfo() {
		return logInfo;
	}

	public static void setLogInfo(UserInfo logInfo) {
		StApplication.logInfo = logInfo;
	}

	public static UMSocialService getUMController() {
		return mController;
	}
	public static UMWXHandler getWXHandler(){
		return wxHandler;
	}
}
