/*
 * Posts to the given URL and maps the JSON reply onto a Hand object, which Volley passes to the
 * success listener. Headers come from a map the caller fills with setHeader before the request is
 * sent.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.Hand;

import java.util.HashMap;
import java.util.Map;

public class MyFeedRequest extends MoccaPostRequest<Hand> {
    
    Map<String, String> headers = new HashMap<String, String>();
    
    public MyFeedRequest(String url, Response.Listener<Hand> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
    
    @Override
    protected Response<Hand> parseNetworkResponse(NetworkResponse response) {
        Response<Hand> response1 = null;
        try {
            // The bytes are turned into text with the platform default charset before fastjson
            // reads them.
            String json = new String(response.data).toString();
            Hand parseObject = JSON.parseObject(json, Hand.class);
            response1 = Response.success(parseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed or unexpected JSON ends up here, and the raw response is wrapped so the
            // error listener still sees the status and the body.
            response1 = Response.error(new VolleyError(response));
        }
        return response1;
    }
    
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }
    
    public void setHeader(String key, String value) {
        headers.put(key, value);
    }
}
