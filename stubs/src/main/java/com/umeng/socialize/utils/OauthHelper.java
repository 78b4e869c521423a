// Stand-in for the Umeng social SDK's OauthHelper: remembers in preferences which platforms the stand-in sign-in has
// authorized.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("umeng_socialize_oauth", Context.MODE_PRIVATE);
	}

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return preferences(context).getBoolean(platform.name(), false);
	}

	public static void saveAuthenticated(Context context, SHARE_MEDIA platform) {
		preferences(context).edit().putBoolean(platform.name(), true).commit();
	}

	public static void remove(Context context, SHARE_MEDIA platform) {
		preferences(context).edit().remove(platform.name()).commit();
	}
}
