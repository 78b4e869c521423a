/*
 * Posts a request through Volley and decodes the JSON reply into a BaseEntity that is handed to
 * the success listener. When reading or mapping the body fails, the stack trace is printed and the
 * error listener receives a VolleyError built from the response. Headers are kept in a per-request
 * map that setHeader fills and getHeaders exposes to Volley.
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
import com.fenvitec.shantu.data.BaseEntity;

import java.util.HashMap;
import java.util.Map;

public class GetSignStatusRequest  extends MoccaPostRequest<BaseEntity>{
	/**
	 * Holds this request's headers; it is empty unless setHeader has been called.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	public GetSignStatusRequest(String url,
			Listener<BaseEntity> listener, ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
	
	@Override
	protected Response<BaseEntity> parseNetworkResponse(
			NetworkResponse response) {
		try {
			// The bytes are turned into text and fastjson maps matching fields onto BaseEntity.
			String json = new String(response.data).toString();
			BaseEntity info = JSON.parseObject(json,
					BaseEntity.class);
			Response<BaseEntity> res = Response
					.success(info,
							HttpHeaderParser.parseCacheHeaders(response));
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			Response<BaseEntity> res = Response
					.error(new VolleyError(response));
			return res;
		}

	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Returns the live map, so headers set before Volley reads it are included in the request.
		return headers;
	}

	public void setHeader(String key, String value) {
		headers.put(key, value);
	}
}
