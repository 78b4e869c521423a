/*
 * Sends a POST through Volley and parses the JSON reply into a HintNumber for the success
 * listener. Exceptions while decoding or mapping become a VolleyError wrapping the response, which
 * goes to the error listener. Headers added with setHeader sit in a map that getHeaders returns
 * when Volley prepares the request, so they belong in place before it is queued.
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
import com.fenvitec.shantu.data.HintNumber;

import java.util.HashMap;
import java.util.Map;

public class HintNumberRequest extends MoccaPostRequest<HintNumber> {

	/**
	 * Filled only through setHeader and returned as-is by getHeaders.
	 */
	Map<String, String> headers = new HashMap<String, String>();
	
	public HintNumberRequest(String url, Listener<HintNumber> listener,
			ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
	
	@Override
	protected Response<HintNumber> parseNetworkResponse(
			NetworkResponse response) {
		// Decoding, mapping and cache-header parsing all happen inside this try, so a failure in
		// any step takes the error path.
		try {
			String json = new String(response.data).toString();
			HintNumber info = JSON.parseObject(json,
					HintNumber.class);
			Response<HintNumber> res = Response.success(info,
					HttpHeaderParser.parseCacheHeaders(response));
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			Response<HintNumber> res = Response.error(new VolleyError(response));
			return res;
		}

	}
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	/**
	 * Writing the same key twice keeps only the second value.
	 */
	public void setHeader(String key, String value) {
		headers.put(key, value);
	}
}
