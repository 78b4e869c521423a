/*
 * Creates one shared DownloadManager on the first call and returns that same instance on every
 * later call.
 */
package com.fenvitec.shantu.download;

import android.content.Context;

/**
 * Holds the app's one DownloadManager. It is a plain holder, not an android Service: the downloads
 * run in the app's process.
 */
public class DownloadService {

	private static DownloadManager downloadManager;

	public static DownloadManager getDownloadManager(Context appContext) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}
}
