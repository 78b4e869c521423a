/*
 * Posts a request through Volley, logs the JSON reply, and maps it onto a Hand object for the
 * success listener. A failure anywhere in parsing is caught and turned into a VolleyError for the
 * error listener. Extra HTTP headers go through setHeader into a map that getHeaders exposes to
 * Volley when the request is performed.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.Hand;
import com.fenvitec.shantu.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedFocusListRequest extends MoccaPostRequest<Hand> {
	/**
	 * Empty until setHeader is called; it is returned as-is by getHeaders.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	public FeedFocusListRequest(String url,
			Listener<Hand> listener, ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
	
	@Override
	protected Response<Hand> parseNetworkResponse(
			NetworkResponse response) {
		try {
			String json = new String(response.data).toString();
			// The raw text is logged before fastjson sees it, so malformed replies are still
			// visible in the log.
			LogUtils.i("FeedFocusList=" + json);
			Hand info = JSON.parseObject(json,
					Hand.class);
			Response<Hand> res = Response
					.success(info,
							HttpHeaderParser.parseCacheHeaders(response));
			return res;
		} catch (Exception e) {
			// Any exception, including one from cache-header parsing, lands here and is sent to
			// the error listener.
			e.printStackTrace();
			Response<Hand> res = Response
					.error(new VolleyError(response));
			return res;
		}

	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	public void setHeader(String key, String value) {
		headers.put(key, value);
	}
}
