/*
 * Reads the reply of this request as a BaseEntity: the body is decoded to a string, parsed by
 * fastjson and paired with cache metadata. Meanwhile setHeader fills the map that getHeaders
 * returns.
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

public class AddFavoriteRequest extends MoccaPostRequest<BaseEntity> {

    /**
     * Starts empty, so for a request with no setHeader call getHeaders returns an empty map.
     */
    Map<String, String> headers = new HashMap<>();

    public AddFavoriteRequest(String url, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<BaseEntity> parseNetworkResponse(NetworkResponse response) {
        Response<BaseEntity> result;
        try {
            String jsonString = new String(response.data).toString();
            result = Response.success(JSON.parseObject(jsonString, BaseEntity.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Errors are only printed to the stack trace here. The caller learns of them through
            // the error listener, which gets the raw response.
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
