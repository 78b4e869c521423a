/*
 * Maps the JSON reply of this request onto a BaseEntity. Headers collected through setHeader are
 * returned whole by getHeaders, and any parse failure becomes a VolleyError.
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

public class AddDynamicImgRequest extends MoccaPostRequest<BaseEntity> {

    /**
     * A HashMap, so putting the same key twice replaces the first value. It is not synchronized,
     * so setHeader and Volley's read of the map should not overlap across threads.
     */
    Map<String, String> headers = new HashMap<>();

    public AddDynamicImgRequest(String url, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<BaseEntity> parseNetworkResponse(NetworkResponse response) {
        Response<BaseEntity> result;
        try {
            String jsonString = new String(response.data).toString();
            // parseCacheHeaders builds the cache entry from the response headers, and the parsed
            // BaseEntity travels with that entry to the success listener.
            result = Response.success(JSON.parseObject(jsonString, BaseEntity.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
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
