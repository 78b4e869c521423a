/*
 * Handles a request whose reply is a generic BaseEntity. parseNetworkResponse decodes and maps the
 * JSON, and getHeaders returns the headers gathered with setHeader.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.BaseEntity;

import java.util.HashMap;
import java.util.Map;

public class BaseRequest extends MoccaPostRequest<BaseEntity> {

    /**
     * Empty until setHeader is called; getHeaders returns this very map, not a copy.
     */
    Map<String, String> headers = new HashMap<>();

    public BaseRequest(String url, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<BaseEntity> parseNetworkResponse(NetworkResponse response) {
        Response<BaseEntity> result;
        try {
            String jsonString = new String(response.data).toString();
            // If fastjson throws, control jumps to the catch and no success Response is built.
            result = Response.success(JSON.parseObject(jsonString, BaseEntity.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // The stack trace is printed, and the failure reaches callers only through the error
            // listener.
            e.printStackTrace();
            result = Response.error(new VolleyError(response));
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }
}
