/*
 * Decodes the JSON reply to a POST into a Hand object and delivers it through Volley, attaching
 * any headers set with setHeader. Parsing happens in parseNetworkResponse, and a reply that can't
 * be parsed is reported to the error listener instead.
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

public class MyFavoritesRequest extends MoccaPostRequest<Hand> {
    
    /**
     * Shared by setHeader and getHeaders; Volley reads it when the request goes out, so headers
     * must be put in before then.
     */
    Map<String, String> headers = new HashMap<String, String>();
    
    public MyFavoritesRequest(String url, Response.Listener<Hand> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
    
    @Override
    protected Response<Hand> parseNetworkResponse(NetworkResponse response) {
        Response<Hand> response1 = null;
        try {
            String json = new String(response.data).toString();
            Hand parseObject = JSON.parseObject(json, Hand.class);
            // The success listener receives the parsed object, and the cache entry built from the
            // reply headers travels with it.
            response1 = Response.success(parseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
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
