/*
 * Posts a request through Volley for a detail record, logs the raw reply, and parses it into a
 * FeedDetailBean for the success listener. When decoding or mapping throws, the error listener
 * instead receives a VolleyError built from the response. Headers are held in a map that setHeader
 * writes and getHeaders returns, so they must be added before the request is sent.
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
import com.fenvitec.shantu.data.FeedDetailBean;
import com.fenvitec.shantu.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedDetailRequest extends MoccaPostRequest<FeedDetailBean> {
	/**
	 * Per-instance header map; nothing is put into it except through setHeader.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	public FeedDetailRequest(String url,
			Listener<FeedDetailBean> listener, ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
	
	@Override
	protected Response<FeedDetailBean> parseNetworkResponse(
			NetworkResponse response) {
		try {
			String json = new String(response.data).toString();
			// The body is logged before parsing so that replies which later fail to map can still
			// be inspected.
			LogUtils.i("FeedDetail=" + json);
			FeedDetailBean info = JSON.parseObject(json,
					FeedDetailBean.class);
			// The cache entry comes from the response headers, so Volley may serve this result
			// from cache when those headers allow it.
			Response<FeedDetailBean> res = Response
					.success(info,
							HttpHeaderParser.parseCacheHeaders(response));
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			Response<FeedDetailBean> res = Response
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
