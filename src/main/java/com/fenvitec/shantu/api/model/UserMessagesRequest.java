/*
 * Decodes a JSON reply into UserMessages for a Volley request and delivers either the parsed bean
 * or a VolleyError built from the response. The body is parsed without being logged, so a parse
 * failure leaves only the printed stack trace.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.UserMessages;

import java.util.HashMap;
import java.util.Map;

public class UserMessagesRequest extends MoccaPostRequest<UserMessages> {
	Map<String, String> headers = new HashMap<String, String>();

	public UserMessagesRequest(String url, Response.Listener<UserMessages> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	protected Response<UserMessages> parseNetworkResponse(NetworkResponse response) {
		Response<UserMessages> response2;
		try {
			String json = new String(response.data).toString();
			// If fastjson throws on the text, control jumps to the catch block and no success
			// response is created.
			response2 = Response.success(JSON.parseObject(json, UserMessages.class),HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			e.printStackTrace();
			response2 = Response.error(new VolleyError(response));
		}
		return response2;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	public void setHeader(String key, String value) {
		headers.put(key, value);
	}

}
