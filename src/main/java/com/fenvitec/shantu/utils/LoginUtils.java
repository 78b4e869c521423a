/*
 * Runs third-party login for QQ, Weibo and Weixin. Each flow authorizes through its SDK,
 * broadcasts ACTION_ISLOGINSUCCESS, reads the nickname and avatar, and then calls login(), which
 * posts them to the server with the push client id. On success it saves the channel and user and
 * broadcasts ACTION_USER_LOGIN. Any failure or cancel at any step sends DISMISS_PROGRESS instead.
 * Weibo is split in two: loginSina stores sinaHandler, which the login screen must feed from
 * onActivityResult, saves the token and broadcasts ACTION_UPDATE_USER, and that screen then calls
 * obtainSinaUserInfo.
 */
package com.fenvitec.shantu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.ReUserInfo;
import com.igexin.sdk.PushManager;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 第三方登录（QQ、新浪微博、微信）：先由对应SDK授权并取得昵称和头像，再调用 /user/login 登录闪兔
 */
public class LoginUtils {
	/**
	 * Sent only after the server login succeeds and the user is saved.
	 */
	private static final String	ACTION_USER_LOGIN		= "com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN";
	/** 第三方授权成功，正在登录 */
	private static final String	ACTION_ISLOGINSUCCESS	= "com.fenvitec.shantu.loginActivity.ACTION_ISLOGINSUCCESS";
	/** 微博授权已保存，由登录页调用 obtainSinaUserInfo */
	private static final String	ACTION_UPDATE_USER		= "com.fenvitec.shantu.LoginActivity.ACTION_UPDATE_USER";
	/**
	 * Sent on every failure or cancel in every flow, so the waiting screen can hide its progress.
	 */
	private static final String	DISMISS_PROGRESS		= "DismissProgress";

	/**
	 * A static handler, so the login screen can reach it through getSinaHandler(). loginSina
	 * replaces it on each call and logoutSina clears it.
	 */
	private static SsoHandler	sinaHandler;

	public static SsoHandler getSinaHandler() {
		return sinaHandler;
	}

	public static void loginQQ(final Activity activity) {
		final Tencent tencent = StApplication.getTencent();
		tencent.login(activity, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// The broadcast goes out before the profile is fetched. A later failure is
				// reported separately through DISMISS_PROGRESS.
				activity.sendBroadcast(new Intent(ACTION_ISLOGINSUCCESS));
				UserInfo info = new UserInfo(activity, tencent.getQQToken());
				StApplication.setLogInfo(info);
				info.getUserInfo(new IUiListener() {
					@Override
					public void onComplete(Object response) {
						JSONObject json = (JSONObject) response;
						// optString returns "" for a missing key, so the login can go ahead with
						// an empty nickname or avatar.
						login(activity, tencent.getOpenId(), json.optString("nickname"), json.optString("figureurl_qq_2"), "QQ");
					}

					@Override
					public void onError(UiError error) {
						dismissProgress(activity);
					}

					@Override
					public void onCancel() {
						dismissProgress(activity);
					}
				});
			}

			@Override
			public void onError(UiError error) {
				dismissProgress(activity);
			}

			@Override
			public void onCancel() {
				dismissProgress(activity);
			}
		});
	}

	/**
	 * 微博SSO授权；授权结果经登录页 onActivityResult 交给 getSinaHandler()
	 */
	public static void loginSina(final Activity activity) {
		sinaHandler = new SsoHandler(activity);
		sinaHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				// An invalid session counts as failure, and only a valid token is saved.
				if (token.isSessionValid()) {
					AccessTokenKeeper.writeAccessToken(activity, token);
					activity.sendBroadcast(new Intent(ACTION_ISLOGINSUCCESS));
					activity.sendBroadcast(new Intent(ACTION_UPDATE_USER));
				} else {
					dismissProgress(activity);
				}
			}

			@Override
			public void onCancel() {
				dismissProgress(activity);
			}

			@Override
			public void onWeiboException(Exception e) {
				dismissProgress(activity);
			}
		});
	}

	/**
	 * 用微博授权读取微博昵称和头像，再登录闪兔
	 */
	public static void obtainSinaUserInfo(final Oauth2AccessToken token, final Context context) {
		new UsersAPI(token).show(Long.parseLong(token.getUid()), new RequestListener() {
			@Override
			public void onComplete(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// The Weibo uid is used as the account. A reply that is not valid JSON ends in
					// DISMISS_PROGRESS.
					login(context, token.getUid(), json.optString("screen_name"), json.optString("avatar_large"), "SINAWEIBO");
				} catch (JSONException e) {
					dismissProgress(context);
				}
			}

			@Override
			public void onWeiboException(Exception e) {
				dismissProgress(context);
			}
		});
	}

	public static void loginWeixin(final Context context) {
		final UMSocialService controller = StApplication.getUMController();
		controller.doOauthVerify(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				context.sendBroadcast(new Intent(ACTION_ISLOGINSUCCESS));
				controller.getPlatformInfo(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// The profile is used only when the status is 200 and the map is non-null.
						// String.valueOf turns a missing entry into the text "null".
						if (status == 200 && info != null) {
							login(context, String.valueOf(info.get("openid")), String.valueOf(info.get("nickname")),
									String.valueOf(info.get("headimgurl")), "WEIXIN");
						} else {
							dismissProgress(context);
						}
					}
				});
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				dismissProgress(context);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				dismissProgress(context);
			}
		});
	}

	/**
	 * Removes the saved Weibo token and the stored handler.
	 */
	public static void logoutSina(Context context) {
		AccessTokenKeeper.clear(context);
		sinaHandler = null;
	}

	public static void logoutWeixin(Context context) {
		OauthHelper.remove(context, SHARE_MEDIA.WEIXIN);
	}

	/**
	 * 以第三方账号登录闪兔；成功后保存用户和登录渠道，并广播 ACTION_USER_LOGIN
	 */
	private static void login(final Context context, String account, String nickName, String profileUrl, final String channel) {
		StApplication.getStApi().getUserLogin(ConstantValue.appId, account, nickName, profileUrl, channel,
				PushManager.getInstance().getClientid(context), new Response.Listener<ReUserInfo>() {
					@Override
					public void onResponse(ReUserInfo response) {
						// Success needs both code "1000" and a user. The channel goes to memory
						// and to preferences under "CHANNEL", and the user is serialized under
						// "user_info", the same key UploadHandler rewrites.
						if ("1000".equals(response.code) && response.user != null) {
							ConstantValue.channel = channel;
							SharePrefUtil.saveString(context, "CHANNEL", channel);
							SharePrefUtil.saveObj(context, "user_info", response.user);
							ConstantValue.UserInfos.setUser(response.user);
							context.sendBroadcast(new Intent(ACTION_USER_LOGIN));
						} else {
							dismissProgress(context);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgress(context);
					}
				});
	}

	private static void dismissProgress(Context context) {
		context.sendBroadcast(new Intent(DISMISS_PROGRESS));
	}
}
