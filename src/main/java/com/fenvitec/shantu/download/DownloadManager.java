/*
 * Wraps xUtils HttpUtils.download and passes each event on to the caller's callback unchanged,
 * except success. Success first checks the file's MD5 when one is given. The returned handler lets
 * the caller cancel the download.
 */
package com.fenvitec.shantu.download;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloads single files (the pages of a chapter) through xUtils. A finished file whose md5 differs
 * from the one given is deleted and reported as a failure.
 */
public class DownloadManager {

	/**
	 * One HttpUtils instance is shared by every download this manager starts.
	 */
	private final HttpUtils http = new HttpUtils();

	public HttpHandler<File> addNewDownload(String url, final String fileName, final String target, boolean autoResume,
			boolean autoRename, final String md5, final RequestCallBack<File> callback) throws DbException {
		return http.download(url, target, autoResume, autoRename, new RequestCallBack<File>() {

			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				callback.onLoading(total, current, isUploading);
			}

			@Override
			public void onCancelled() {
				callback.onCancelled();
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// A null or empty md5 skips the check. The comparison ignores case, so upper-case
				// and lower-case hex digests both match.
				if (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(md5Of(responseInfo.result))) {
					callback.onSuccess(responseInfo);
				} else {
					// Removes the mismatching file from the target path before the failure is
					// reported.
					responseInfo.result.delete();
					callback.onFailure(new HttpException("md5 mismatch: " + fileName), "md5 mismatch");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callback.onFailure(error, msg);
			}
		});
	}

	private static String md5Of(File file) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
			// Signum 1 keeps the number positive and %032x pads leading zeros, so the result is
			// always 32 lowercase hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (IOException e) {
			// A read error yields null. No md5 string equals null, so the download is reported as
			// a mismatch.
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
