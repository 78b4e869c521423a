// Stand-in for the Weibo open API's users/show: answers on the main thread with the account named by the system
// property "shantu.account" (default "tester") as screen name and an avatar served by the app's image server.
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.fenvitec.shantu.utils.ConstantValue;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

public class UsersAPI {

	public UsersAPI(Oauth2AccessToken token) {
	}

	public void show(final long uid, final RequestListener listener) {
		final String account = System.getProperty("shantu.account", "tester");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete("{\"id\":" + uid + ",\"screen_name\":" + JSONObject.quote(account)
						+ ",\"avatar_large\":" + JSONObject.quote(ConstantValue.IMAGEURL + account) + "}");
			}
		});
	}
}
