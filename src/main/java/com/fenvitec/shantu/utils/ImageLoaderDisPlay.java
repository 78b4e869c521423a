/*
 * Configures Universal Image Loader once and hands out display options for each kind of image.
 * Every option set comes from getDisplay, so all of them cache in memory and on disk, decode at
 * reduced size, and show one placeholder drawable for loading, empty URI and failure alike. They
 * differ only in that drawable. setDisConfiguration must run before images are displayed with
 * these options.
 */
package com.fenvitec.shantu.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvitec.shantu.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * ImageLoader 的初始化与各处图片的显示配置（加载中/失败时显示的默认图）
 */
public class ImageLoaderDisPlay {

	public static void setDisConfiguration(Context context) {
		// The worker threads run at priority 3 (NORM_PRIORITY - 2), so UI work comes first. Only
		// one decoded size per URI is kept in memory, disk files are named by MD5, and LIFO loads
		// the newest requests first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * IN_SAMPLE_INT decodes with an integer subsampling factor. RGB_565 uses 2 bytes per pixel
	 * instead of 4 and drops alpha. Each call builds a new options object.
	 */
	private static DisplayImageOptions getDisplay(int defaultRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** 首页：banner、热门、猜你喜欢 */
	public static DisplayImageOptions getHomeDisplay() {
		return getDisplay(R.drawable.home_page_loading);
	}

	/** 横向大图：动态图片、书籍封面、相册 */
	public static DisplayImageOptions getPagesHImageDisPlay() {
		return getDisplay(R.drawable.page_loading_h);
	}

	/** 阅读器漫画页 */
	public static DisplayImageOptions getPagesImageDisPlay() {
		return getDisplay(R.drawable.page_loading);
	}

	/** 动态中的小图 */
	public static DisplayImageOptions getFeedsImageDisPlay() {
		return getDisplay(R.drawable.feeds_guanfang_loading);
	}

	public static DisplayImageOptions getCategoryBgDisPlay() {
		return getDisplay(R.drawable.bg_category_default);
	}

	/** 个人主页背景 */
	public static DisplayImageOptions getUserBgDisPlay() {
		return getDisplay(R.drawable.bg_his_head);
	}

	/**
	 * The four face getters below return identical options, all using the not-logged-in icon.
	 */
	public static DisplayImageOptions getUserFaceDisPlay() {
		return getDisplay(R.drawable.unlogin_icon);
	}

	public static DisplayImageOptions getUserCenterFaceDisPlay() {
		return getDisplay(R.drawable.unlogin_icon);
	}

	public static DisplayImageOptions getUserFeedFaceDisPlay() {
		return getDisplay(R.drawable.unlogin_icon);
	}

	public static DisplayImageOptions getUserPraiseFaceDisPlay() {
		return getDisplay(R.drawable.unlogin_icon);
	}
}
