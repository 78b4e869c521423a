/*
 * Posts a request through Volley, logs the JSON reply, and parses it into a FeedTopic for the
 * success listener. If reading or mapping the body throws, the stack trace is printed and the
 * error listener receives a VolleyError wrapping the response. Headers set through setHeader are
 * the ones getHeaders gives Volley, so they belong in place before the request is queued.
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
import com.fenvitec.shantu.data.FeedTopic;
import com.fenvitec.shantu.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedTopicHotRequest extends MoccaPostRequest<FeedTopic> {
	Map<String, String> headers = new HashMap<String, String>();

	public FeedTopicHotRequest(String url,
			Listener<FeedTopic> listener, ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
	
	@Override
	protected Response<FeedTopic> parseNetworkResponse(
			NetworkResponse response) {
		try {
			String json = new String(response.data).toString();
			// Logged ahead of parsing so the reply text survives even when mapping fails.
			LogUtils.i("FeedTopicHot=" + json);
			FeedTopic info = JSON.parseObject(json,
					FeedTopic.class);
			// HttpHeaderParser derives the cache entry from the reply's headers, which decide how
			// long Volley may reuse it.
			Response<FeedTopic> res = Response
					.success(info,
							HttpHeaderParser.parseCacheHeaders(response));
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			Response<FeedTopic> res = Response
					.error(new VolleyError(response));
			return res;
		}

	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	/**
	 * Setting an existing key again replaces its value instead of adding a second header.
	 */
	public void setHeader(String key, String value) {
		headers.put(key, value);
	}
}
