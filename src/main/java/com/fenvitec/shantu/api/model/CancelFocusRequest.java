/*
 * Sends a POST made of MoccaPostRequest's form params and any headers set here, reads the JSON
 * reply body into BaseEntity, and passes it to the listener given at construction.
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

/**
 * Posts to the given URL and maps the reply onto BaseEntity.
 */
public class CancelFocusRequest extends MoccaPostRequest<BaseEntity> {

    /**
     * Headers held by this request alone; while the map is empty, it adds no headers.
     */
    Map<String, String> headers = new HashMap<>();

    public CancelFocusRequest(String url, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<BaseEntity> parseNetworkResponse(NetworkResponse response) {
        Response<BaseEntity> result;
        try {
            // The body is turned into text with the platform's default charset, then mapped by
            // fastjson.
            String jsonString = new String(response.data).toString();
            // Caching of this result follows the reply headers.
            result = Response.success(JSON.parseObject(jsonString, BaseEntity.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while decoding or parsing becomes a VolleyError holding the response,
            // so it goes to the error listener.
            result = Response.error(new VolleyError(response));
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Hands Volley the live map, so setHeader calls made before the request goes out are all
        // sent.
        return headers;
    }

    public void setHeader(String key, String value) {
        // Each instance has its own headers. A duplicate key overwrites the earlier value.
        headers.put(key, value);
    }
}
