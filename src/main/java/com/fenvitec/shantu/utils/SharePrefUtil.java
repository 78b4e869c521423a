/*
 * Reads and writes typed values in one private preferences file. Objects are Java-serialized,
 * Base64-encoded and stored as strings, so getObj and saveObj must be used as a pair for the same
 * key.
 */
package com.fenvitec.shantu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地配置读写；对象序列化后以Base64字符串保存
 */
public class SharePrefUtil {
	private static final String	PREF_NAME	= "shantu_config";

	private static SharedPreferences getPref(Context context) {
		// Every helper goes to the same file, so keys are shared across the app, such as "CHANNEL"
		// and "user_info".
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getPref(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		// commit() writes synchronously on the calling thread before returning.
		getPref(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPref(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		getPref(context).edit().putBoolean(key, value).commit();
	}

	public static float getFloat(Context context, String key, float defValue) {
		return getPref(context).getFloat(key, defValue);
	}

	public static void saveFloat(Context context, String key, float value) {
		getPref(context).edit().putFloat(key, value).commit();
	}

	/**
	 * 读取保存的对象，没有或无法读取时返回null
	 */
	public static Object getObj(Context context, String key) {
		String value = getPref(context).getString(key, null);
		if (value == null) {
			return null;
		}
		try {
			// Decoding uses the same DEFAULT flags as encoding. The stored classes must still
			// deserialize, or the result is null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存可序列化对象，null 也会被保存（读出为null）
	 */
	public static void saveObj(Context context, String key, Object obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// The object must be Serializable. Otherwise writeObject throws an IOException,
			// nothing is written, and the old value stays.
			out.writeObject(obj);
			out.close();
			saveString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
