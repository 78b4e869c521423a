/*
 * Keeps a Weibo OAuth token in a private SharedPreferences file and rebuilds it from there. The
 * expiry is stored as an absolute time in milliseconds and turned back into a remaining lifetime
 * when read.
 */
package com.fenvitec.shantu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存、读取、清除新浪微博的授权信息
 */
public class AccessTokenKeeper {
	private static final String	PREFERENCES_NAME	= "com_weibo_sdk_android";
	private static final String	KEY_UID				= "uid";
	private static final String	KEY_ACCESS_TOKEN	= "access_token";
	private static final String	KEY_EXPIRES_TIME	= "expires_time";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// commit() writes synchronously before returning.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
				.commit();
	}

	/**
	 * 读出保存的授权；没有保存或已过期时 isSessionValid() 为false
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Bundle values = new Bundle();
		values.putString(KEY_UID, pref.getString(KEY_UID, ""));
		values.putString(KEY_ACCESS_TOKEN, pref.getString(KEY_ACCESS_TOKEN, ""));
		// Remaining seconds until the stored expiry. For example, an expiry 3,600,000 ms ahead
		// gives "3600". With nothing saved, the default 0 gives a negative value.
		values.putString("expires_in", String.valueOf((pref.getLong(KEY_EXPIRES_TIME, 0) - System.currentTimeMillis()) / 1000));
		return Oauth2AccessToken.parseAccessToken(values);
	}

	public static void clear(Context context) {
		// Removes every key in this preferences file, not only the three that are written here.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
