/*
 * Parses a reply into a VersionInfo with fastjson. It returns a success response with cache
 * metadata or, on any exception, an error response that wraps the raw NetworkResponse.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.VersionInfo;

import java.util.HashMap;
import java.util.Map;

public class VersionUpgrapeRequest extends MoccaPostRequest<VersionInfo> {
	
	/**
	 * Starts empty, so without setHeader calls this class adds no headers to the request.
	 */
	Map<String, String> headers = new HashMap<String, String>();
	public VersionUpgrapeRequest(String url, Response.Listener<VersionInfo> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
	@Override
	protected Response<VersionInfo> parseNetworkResponse(NetworkResponse response) {
		Response<VersionInfo> response2;
		try {
			String json = new String(response.data).toString();
			response2 = Response.success(JSON.parseObject(json, VersionInfo.class),HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			e.printStackTrace();
			response2 = Response.error(new VolleyError(response));
		}
		return response2;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Volley reads this map when it builds the HTTP request, so later setHeader calls show up
		// only if they come before that point.
		return headers;
	}

	public void setHeader(String key, String value) {
		headers.put(key, value);
	}
}
