/*
 * A lazily created singleton that sums and clears the app's internal and external cache
 * directories. Clearing also empties the image loader's memory and disk caches. Directory contents
 * are deleted while the directories themselves remain.
 */
package com.fenvitec.shantu.utils;

import android.app.Activity;
import android.content.Context;

import com.fenvitec.shantu.view.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部与外部缓存目录，含图片磁盘缓存）的大小统计与清除
 */
public class CacheManager {
	private static CacheManager	instance;

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	/**
	 * 缓存大小，如 "0.00 B"、"3.52 MB"
	 */
	public String getCacheSize(Context context) {
		// A missing external cache directory is null and counts as zero.
		double size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		// Divides by 1024 until the size is below 1024 or the unit is GB. For example, 3,690,987
		// bytes becomes 3604.48 KB and then 3.52 MB.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		// Locale.US keeps the decimal separator a dot on every device.
		return String.format(Locale.US, "%.2f %s", size, units[unit]);
	}

	public void clearAppCache(Activity activity) {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		clearFolder(activity.getCacheDir());
		clearFolder(activity.getExternalCacheDir());
		ToastView.showToast(activity, "缓存已经升天！（ゝ。∂）～☆", 1500);
	}

	private long getFolderSize(File file) {
		if (file == null) {
			return 0;
		}
		File[] files = file.listFiles();
		// listFiles returns null for a plain file or an unreadable directory, and then that
		// entry's own length is used.
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File child : files) {
			size += getFolderSize(child);
		}
		return size;
	}

	/**
	 * 清空文件夹中的内容，保留文件夹本身
	 */
	private void clearFolder(File folder) {
		if (folder != null && folder.listFiles() != null) {
			for (File child : folder.listFiles()) {
				CommonUtils.deleteFolder(child);
			}
		}
	}
}
