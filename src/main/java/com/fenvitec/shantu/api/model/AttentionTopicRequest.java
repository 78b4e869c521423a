/*
 * Decodes the JSON reply of this request into a BaseEntity and reports a parse failure as a
 * VolleyError. Headers are supplied through setHeader and read back by Volley through getHeaders.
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

public class AttentionTopicRequest extends MoccaPostRequest<BaseEntity> {

    /**
     * Per-instance map. Since getHeaders returns it directly, headers must be in place before
     * Volley reads them.
     */
    Map<String, String> headers = new HashMap<>();

    public AttentionTopicRequest(String url, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * Volley calls this on its worker thread. The returned Response alone decides which of the two
     * listeners is called later.
     */
    @Override
    protected Response<BaseEntity> parseNetworkResponse(NetworkResponse response) {
        Response<BaseEntity> result;
        try {
            String jsonString = new String(response.data).toString();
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
