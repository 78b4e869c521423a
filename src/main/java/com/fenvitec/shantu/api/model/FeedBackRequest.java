/*
 * Sends a POST through Volley and parses the JSON reply into a FeedBackInfo for the success
 * listener. Any exception during parsing is reported to the error listener as a VolleyError that
 * wraps the response. HTTP headers are collected with setHeader and served back to Volley by
 * getHeaders when the request is built.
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
import com.fenvitec.shantu.data.FeedBackInfo;

import java.util.HashMap;
import java.util.Map;

public class FeedBackRequest extends MoccaPostRequest<FeedBackInfo> {
	/**
	 * Backs both setHeader and getHeaders; it is empty until a caller adds entries.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	public FeedBackRequest(String url,
			Listener<FeedBackInfo> listener, ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
	
	@Override
	protected Response<FeedBackInfo> parseNetworkResponse(
			NetworkResponse response) {
		try {
			// The body bytes become a String, which fastjson then maps field by field onto
			// FeedBackInfo.
			String json = new String(response.data).toString();
			FeedBackInfo info = JSON.parseObject(json,
					FeedBackInfo.class);
			Response<FeedBackInfo> res = Response
					.success(info,
							HttpHeaderParser.parseCacheHeaders(response));
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			Response<FeedBackInfo> res = Response
					.error(new VolleyError(response));
			return res;
		}

	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Returns the very map that setHeader fills, so headers added before Volley builds the
		// connection go out with it.
		return headers;
	}

	public void setHeader(String key, String value) {
		headers.put(key, value);
	}
}
