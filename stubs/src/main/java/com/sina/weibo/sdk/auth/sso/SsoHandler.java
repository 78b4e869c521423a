// Stand-in for the Weibo SDK's SSO sign-in: authorize answers at once (on the main thread) for the account named by
// the system property "shantu.account" (default "tester"). Weibo uids are numbers, so the uid is derived from the
// account name.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final String account = System.getProperty("shantu.account", "tester");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("uid", String.valueOf(account.hashCode() & 0xffffffffL));
				values.putString("access_token", "weibo-token-" + account);
				values.putString("expires_in", "7776000");
				listener.onComplete(values);
			}
		});
	}

	/** The stand-in never starts the Weibo app, so no activity result belongs to it. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
