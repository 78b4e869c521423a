/*
 * Collects query params in the order they are added and rebuilds the full url from them each time
 * Volley asks for it. A reply that a subclass's parseNetworkResponse turns into T is handed to the
 * listener by deliverResponse.
 */
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the app's GET requests. The params added with addParams are appended to the url as a
 * UTF-8 query string; the parsed reply goes to the listener.
 */
public abstract class MoccaGetRequest<T> extends Request<T> {

	private final Listener<T> mListener;
	/**
	 * LinkedHashMap keeps params in first-added order; adding a key again replaces its value but
	 * keeps its place.
	 */
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public MoccaGetRequest(String url, Listener<T> listener, ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
	}

	public void addParams(String key, String value) {
		// A null value is left out of the query.
		if (value != null) {
			mParams.put(key, value);
		}
	}

	@Override
	public String getUrl() {
		StringBuilder url = new StringBuilder(super.getUrl());
		char separator = '?';
		for (Map.Entry<String, String> entry : mParams.entrySet()) {
			url.append(separator).append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
			separator = '&';
		}
		return url.toString();
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
