/*
 * Sends a POST whose reply is parsed into a BaseEntity, with headers the caller supplies through
 * setHeader. Volley reads getHeaders when it sends the request and calls parseNetworkResponse with
 * the reply, and the returned Response decides which listener receives the result.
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

public class ModifyBackgroundRequest extends MoccaPostRequest<BaseEntity> {
    
    /**
     * getHeaders returns this map itself rather than a copy, so setHeader calls made before the
     * request is dispatched still change what Volley sends.
     */
    Map<String, String> headers = new HashMap<String, String>();
    
    public ModifyBackgroundRequest(String url, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
    
    @Override
    protected Response<BaseEntity> parseNetworkResponse(NetworkResponse response) {
        Response<BaseEntity> response1 = null;
        try {
            String json = new String(response.data).toString();
            BaseEntity parseObject = 
                    JSON.parseObject(json,BaseEntity.class);
            response1 = Response.success(parseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during decoding or parsing becomes a VolleyError that carries the raw
            // response, so the error listener can inspect its status code and body.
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
