/*
 * Turns the JSON reply of this request into a Books object through fastjson and delivers it with
 * cache metadata. On any exception it delivers a VolleyError instead, and headers come from
 * setHeader through getHeaders.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.Books;

import java.util.HashMap;
import java.util.Map;

public class BookFinishedRequest extends MoccaPostRequest<Books> {

    /**
     * Empty by default; setHeader adds to it and getHeaders hands out this same instance.
     */
    Map<String, String> headers = new HashMap<>();

    public BookFinishedRequest(String url, Response.Listener<Books> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<Books> parseNetworkResponse(NetworkResponse response) {
        Response<Books> result;
        try {
            String jsonString = new String(response.data).toString();
            // Response.success pairs the parsed Books with the cache entry built from the response
            // headers.
            result = Response.success(JSON.parseObject(jsonString, Books.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // The raw response is wrapped so the error listener can still read its status and
            // body.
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
