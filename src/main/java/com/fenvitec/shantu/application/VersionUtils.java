/*
 * Downloads an APK from the given URL into the external storage root as shantoo.apk and shows
 * progress in the supplied dialog. When the download succeeds, it passes the file name to
 * CommonUtils.installApk.
 */
package com.fenvitec.shantu.application;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;

import com.fenvitec.shantu.utils.CommonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class VersionUtils {
	private final static String fileName = "shantoo.apk";
	/**
	 * Resolved once when the class loads, so every download goes to the same directory.
	 */
	private static File file = Environment.getExternalStorageDirectory().getAbsoluteFile();
	public static void doDownload(final Context context,String url,final ProgressDialog dialog){
		HttpUtils http = new HttpUtils();
		http.download(url, new File(file, fileName).getAbsolutePath(), false, false, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				dialog.show();
			}
			public void onLoading(long total, long current, boolean isUploading) {
				// Multiplies before dividing in long arithmetic to get a whole percentage: 512 of
				// 2048 bytes gives 100*512/2048 = 25.
				dialog.setProgress((int)(100 * current /total));
		}
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				dialog.setProgress(100);
				dialog.dismiss();
				CommonUtils.installApk(context, fileName);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});
	}
	
	
	

}
