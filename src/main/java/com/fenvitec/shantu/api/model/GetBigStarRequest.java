/*
 * Sends a POST through Volley and maps the JSON reply onto a Datas object for the success
 * listener. Parsing errors of any kind are caught and reported to the error listener as a
 * VolleyError that holds the raw response. Headers are gathered with setHeader and returned by
 * getHeaders when Volley prepares the request.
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
import com.fenvitec.shantu.data.Datas;

import java.util.HashMap;
import java.util.Map;

public class GetBigStarRequest extends MoccaPostRequest<Datas> {
	/**
	 * Header map owned by this request; getHeaders returns it directly rather than building a new
	 * one.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	public GetBigStarRequest(String url,
			Listener<Datas> listener, ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
	
	@Override
	protected Response<Datas> parseNetworkResponse(
			NetworkResponse response) {
		// Decoding, mapping and cache parsing all sit inside this try, so a failure in any of them
		// takes the error path.
		try {
			String json = new String(response.data).toString();
			Datas info = JSON.parseObject(json,
					Datas.class);
			Response<Datas> res = Response
					.success(info,
							HttpHeaderParser.parseCacheHeaders(response));
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			Response<Datas> res = Response
					.error(new VolleyError(response));
			return res;
		}

	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	/**
	 * The last value written for a key wins.
	 */
	public void setHeader(String key, String value) {
		headers.put(key, value);
	}
}
