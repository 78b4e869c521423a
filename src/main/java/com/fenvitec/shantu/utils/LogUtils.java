/*
 * Thin wrappers over android.util.Log; the one-argument form uses the fixed app tag.
 */
package com.fenvitec.shantu.utils;

import android.util.Log;

public class LogUtils {
	private static final String	TAG	= "shantu";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
