/*
 * Sends a POST request through Volley and turns the JSON reply into a DynamicRecommendInfo, which
 * goes to the success listener. If reading or mapping the body throws, the error listener gets a
 * VolleyError instead. Callers add HTTP headers with setHeader, and getHeaders returns that same
 * map when Volley builds the request, so headers must be set before the request is queued.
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
import com.fenvitec.shantu.data.DynamicRecommendInfo;

import java.util.HashMap;
import java.util.Map;

public class DynamicRecommendRequest extends MoccaPostRequest<DynamicRecommendInfo> {
	/**
	 * Headers for this request alone; the map starts empty, so a request with no setHeader calls
	 * adds no headers here.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	public DynamicRecommendRequest(String url,
			Listener<DynamicRecommendInfo> listener, ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
	
	@Override
	protected Response<DynamicRecommendInfo> parseNetworkResponse(
			NetworkResponse response) {
		// Any exception thrown while decoding, mapping or building the cache entry is caught below
		// and sent to the error listener.
		try {
			String json = new String(response.data).toString();
			DynamicRecommendInfo info = JSON.parseObject(json,
					DynamicRecommendInfo.class);
			Response<DynamicRecommendInfo> res = Response
					.success(info,
							HttpHeaderParser.parseCacheHeaders(response));
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			Response<DynamicRecommendInfo> res = Response
					.error(new VolleyError(response));
			return res;
		}

	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	/**
	 * A repeated key replaces the earlier value, so setHeader("X", "1") followed by setHeader("X",
	 * "2") sends "2".
	 */
	public void setHeader(String key, String value) {
		headers.put(key, value);
	}
}
