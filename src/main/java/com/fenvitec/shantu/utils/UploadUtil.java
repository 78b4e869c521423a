/*
 * Wraps one lazily created UploadManager that every upload in the app goes through.
 */
package com.fenvitec.shantu.utils;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

/**
 * 七牛上传，全应用共用一个 UploadManager
 */
public class UploadUtil {
	private static UploadUtil		instance;
	private final UploadManager		uploadManager	= new UploadManager();

	public static synchronized UploadUtil getInstance() {
		if (instance == null) {
			instance = new UploadUtil();
		}
		return instance;
	}

	/**
	 * 以 key 上传文件，完成后回调 handler
	 */
	public void Upload(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
		// The result arrives later through handler.complete, for example an UploadHandler that
		// records the new key.
		uploadManager.put(file, key, token, handler, options);
	}
}
