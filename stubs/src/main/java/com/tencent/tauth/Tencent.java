// Stand-in for the Tencent QQ Open SDK: login answers at once (on the main thread) for the account named by the
// system property "shantu.account" (default "tester"), which becomes the session's open id.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private final QQToken mToken = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * The activity and scope are ignored here; the real SDK's login opens QQ or a web page and
	 * calls the listener only after the user answers.
	 */
	public void login(Activity activity, String scope, final IUiListener listener) {
		final String account = System.getProperty("shantu.account", "tester");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mToken.setOpenId(account);
				mToken.setAccessToken("qq-token-" + account, "7776000");
				try {
					listener.onComplete(new JSONObject().put("ret", 0).put("openid", account)
							.put("access_token", mToken.getAccessToken()).put("expires_in", 7776000));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	public void logout(Context context) {
		mToken.setOpenId(null);
		mToken.setAccessToken(null, "0");
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public void setOpenId(String openId) {
		mToken.setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		mToken.setAccessToken(accessToken, expiresIn);
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	public String getAccessToken() {
		return mToken.getAccessToken();
	}

	public String getOpenId() {
		return mToken.getOpenId();
	}

	public long getExpiresIn() {
		return mToken.getExpiresIn();
	}
}
