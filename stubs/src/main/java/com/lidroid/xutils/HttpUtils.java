// Stand-in for xUtils' HttpUtils: file downloads over HttpURLConnection on a background thread, reporting start,
// progress and the result to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target, RequestParams params,
			RequestCallBack<File> callBack) {
		return download(method, url, target, false, callBack);
	}

	/** autoResume continues a partly written target with a Range request; autoRename is not supported. */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return download(HttpRequest.HttpMethod.GET, url, target, autoResume, callBack);
	}

	private HttpHandler<File> download(final HttpRequest.HttpMethod method, final String url, final String target,
			final boolean autoResume, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>(callBack);
		handler.deliver(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		}, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = new File(target);
					file.getParentFile().mkdirs();
					long done = autoResume && file.exists() ? file.length() : 0;
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod(method.name());
					if (done > 0) {
						connection.setRequestProperty("Range", "bytes=" + done + "-");
					}
					if (method == HttpRequest.HttpMethod.POST) {
						connection.setDoOutput(true);
						connection.getOutputStream().close();
					}
					int code = connection.getResponseCode();
					if (code >= 300) {
						fail(handler, callBack, new HttpException(code + " " + connection.getResponseMessage()),
								connection.getResponseMessage());
						return;
					}
					if (code != HttpURLConnection.HTTP_PARTIAL) {
						done = 0;
					}
					final long total = done + connection.getContentLength();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file, done > 0);
					byte[] buffer = new byte[8192];
					int read;
					while (!handler.isCancelled() && (read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						done += read;
						final long current = done;
						handler.deliver(new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(total, current, false);
							}
						}, false);
					}
					out.close();
					in.close();
					connection.disconnect();
					handler.deliver(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					}, true);
				} catch (IOException e) {
					fail(handler, callBack, new HttpException(e), e.getMessage());
				}
			}
		}).start();
		return handler;
	}

	private static void fail(HttpHandler<File> handler, final RequestCallBack<File> callBack, final HttpException error,
			final String msg) {
		handler.deliver(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		}, true);
	}
}
