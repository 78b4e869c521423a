// Stand-in for the Tencent QQ Open SDK's session token: open id, access token and the time it expires.
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {

	private String mOpenId;
	private String mAccessToken;
	private long mExpiresTime;

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	/** expiresIn is in seconds from now. */
	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	/** Seconds until the session expires. */
	public long getExpiresIn() {
		return (mExpiresTime - System.currentTimeMillis()) / 1000;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mOpenId) && !TextUtils.isEmpty(mAccessToken)
				&& System.currentTimeMillis() < mExpiresTime;
	}
}
