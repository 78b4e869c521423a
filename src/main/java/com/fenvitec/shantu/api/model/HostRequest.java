/*
 * Posts a request through Volley and parses the JSON reply into a Host for the success listener,
 * or sends a VolleyError wrapping the response to the error listener when parsing throws. It keeps
 * no header map and does not override getHeaders, so its headers are whatever its superclass
 * supplies.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.Host;

public class HostRequest extends MoccaPostRequest<Host> {

	public HostRequest(String url, Listener<Host> listener,
			ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	protected Response<Host> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data).toString();
			Host info = JSON.parseObject(json,
					Host.class);
			// The cache entry is taken from the response headers.
			Response<Host> res = Response.success(info,
					HttpHeaderParser.parseCacheHeaders(response));
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			Response<Host> res = Response.error(new VolleyError(response));
			return res;
		}

	}

}
