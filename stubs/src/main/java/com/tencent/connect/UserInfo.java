// Stand-in for the Tencent QQ Open SDK's user-info request: answers on the main thread with the session's open id as
// the nickname and an avatar served by the app's image server.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvitec.shantu.utils.ConstantValue;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onComplete(new JSONObject().put("ret", 0).put("nickname", mToken.getOpenId())
							.put("figureurl_qq_2", ConstantValue.IMAGEURL + mToken.getOpenId()));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
