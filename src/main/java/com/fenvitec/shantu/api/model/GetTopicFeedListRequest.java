/*
 * Sends a POST through Volley and parses the JSON reply into a LabelFeedListBean for the success
 * listener. Any exception during decoding or mapping is caught and reported to the error listener
 * as a VolleyError wrapping the raw response. Callers add headers through setHeader, and
 * getHeaders returns that same map when Volley builds the request, so headers must be added before
 * it is queued.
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
import com.fenvitec.shantu.data.LabelFeedListBean;

import java.util.HashMap;
import java.util.Map;

public class GetTopicFeedListRequest extends MoccaPostRequest<LabelFeedListBean> {
	/**
	 * Per-request header map; getHeaders returns it unchanged.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	public GetTopicFeedListRequest(String url,
			Listener<LabelFeedListBean> listener, ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
	
	@Override
	protected Response<LabelFeedListBean> parseNetworkResponse(
			NetworkResponse response) {
		try {
			String json = new String(response.data).toString();
			LabelFeedListBean info = JSON.parseObject(json,
					LabelFeedListBean.class);
			Response<LabelFeedListBean> res = Response
					.success(info,
							HttpHeaderParser.parseCacheHeaders(response));
			return res;
		} catch (Exception e) {
			// The error path sends a VolleyError that holds the network response, so the error
			// listener can still read its status and body.
			e.printStackTrace();
			Response<LabelFeedListBean> res = Response
					.error(new VolleyError(response));
			return res;
		}

	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	/**
	 * Putting a key a second time replaces its value.
	 */
	public void setHeader(String key, String value) {
		headers.put(key, value);
	}
}
