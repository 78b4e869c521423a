// Stand-in for the Umeng social controller: sign-in answers at once (on the main thread) for the account named by the
// system property "shantu.account" (default "tester"), and the platform's user info is that account.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fenvitec.shantu.utils.ConstantValue;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.OauthHelper;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private final SocializeConfig mConfig = new SocializeConfig();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		final String account = System.getProperty("shantu.account", "tester");
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				OauthHelper.saveAuthenticated(context, platform);
				Bundle value = new Bundle();
				value.putString("uid", account);
				value.putString("openid", account);
				value.putString("access_token", "umeng-token-" + account);
				value.putString("expires_in", "7776000");
				listener.onComplete(value, platform);
			}
		});
	}

	/**
	 * Unlike the real controller, this ignores the platform, so every platform reports the same
	 * account as its openid and nickname.
	 */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		final String account = System.getProperty("shantu.account", "tester");
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("openid", account);
				info.put("nickname", account);
				info.put("headimgurl", ConstantValue.IMAGEURL + account);
				listener.onComplete(200, info);
			}
		});
	}
}
