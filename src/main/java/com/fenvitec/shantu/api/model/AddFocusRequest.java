/*
 * Defines a request that decodes its JSON reply into a BaseEntity. parseNetworkResponse picks
 * success or error, and getHeaders exposes whatever headers were stored with setHeader.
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

public class AddFocusRequest extends MoccaPostRequest<BaseEntity> {

    /**
     * Holds request headers for the life of this object; getHeaders hands out the map itself
     * rather than a copy.
     */
    Map<String, String> headers = new HashMap<>();

    public AddFocusRequest(String url, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<BaseEntity> parseNetworkResponse(NetworkResponse response) {
        Response<BaseEntity> result;
        try {
            String jsonString = new String(response.data).toString();
            // A body that fastjson cannot parse throws here, and the catch below turns it into an
            // error response. No status check happens in this method, and only an exception
            // switches to the error path.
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
