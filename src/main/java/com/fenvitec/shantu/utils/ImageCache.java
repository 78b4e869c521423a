/*
 * Keeps a single, lazily created LRU bitmap cache whose budget is measured in bytes, with
 * clearCache() as the only way to empty it from outside.
 */
package com.fenvitec.shantu.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 阅读器漫画页的内存图片缓存，占应用可用内存的1/8；切换章节或横竖屏时清空
 */
public class ImageCache {
	private static ImageCache				instance;
	private final LruCache<String, Bitmap>	memoryCache;

	private ImageCache(Context context) {
		int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The budget is an eighth of the memory class in bytes, because sizeOf reports bytes; for
		// example a memory class of 64 gives 64 * 1024 * 1024 / 8 = 8,388,608 bytes.
		memoryCache = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so the singleton does not
			// hold on to an activity.
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	public void clearCache() {
		memoryCache.evictAll();
	}
}
