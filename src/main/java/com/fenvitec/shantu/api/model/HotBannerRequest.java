/*
 * Posts a request through Volley for banner data, logs the raw JSON reply, and parses it into a
 * BannerData for the success listener. If reading or mapping fails, the stack trace is printed and
 * the error listener receives a VolleyError that carries the response. Headers set with setHeader
 * go into a map that getHeaders returns to Volley, so they must be added before the request is
 * sent.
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
import com.fenvitec.shantu.data.BannerData;
import com.fenvitec.shantu.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class HotBannerRequest extends MoccaPostRequest<BannerData> {
	/**
	 * Per-request header map; it is empty unless setHeader has been called.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	public HotBannerRequest(String url,
			Listener<BannerData> listener, ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
	
	@Override
	protected Response<BannerData> parseNetworkResponse(
			NetworkResponse response) {
		try {
			String json = new String(response.data).toString();
			// The body is logged before parsing so its text stays visible even when mapping fails.
			LogUtils.i("HotBanner=" + json);
			BannerData info = JSON.parseObject(json,
					BannerData.class);
			Response<BannerData> res = Response
					.success(info,
							HttpHeaderParser.parseCacheHeaders(response));
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			Response<BannerData> res = Response
					.error(new VolleyError(response));
			return res;
		}

	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	/**
	 * Setting an existing key replaces its earlier value.
	 */
	public void setHeader(String key, String value) {
		headers.put(key, value);
	}
}
