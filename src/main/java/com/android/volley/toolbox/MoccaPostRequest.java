/*
 * Holds the form params of one POST until Volley reads them through getParams, and passes the
 * reply a subclass parses to the listener.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's POST requests. The params added with addParams are sent as a UTF-8 form body
 * (Volley encodes what getParams returns); the parsed reply goes to the listener. Subclasses parse
 * the reply and may add headers; without an override the headers are Request's (none).
 */
public abstract class MoccaPostRequest<T> extends Request<T> {

	private final Listener<T> mListener;
	/**
	 * HashMap keeps no order, so the form pairs may go out in any order; a repeated key keeps only
	 * its last value.
	 */
	private final Map<String, String> mParams = new HashMap<String, String>();

	public MoccaPostRequest(String url, Listener<T> listener, ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mListener = listener;
	}

	public void addParams(String key, String value) {
		// A null value is left out of the form, so the server keeps what it has for that key.
		if (value != null) {
			mParams.put(key, value);
		}
	}

	/**
	 * Int values are always stored, as decimal text: addParams("page", 2) sends page=2.
	 */
	public void addParams(String key, int value) {
		mParams.put(key, String.valueOf(value));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Returns the live map, so params added before Volley builds the body are still sent.
		return mParams;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
