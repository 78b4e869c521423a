/*
 * Extends MoccaGetRequest rather than MoccaPostRequest, but parses the reply the same way:
 * fastjson maps the body onto a UserAttentionTopic. Headers from setHeader reach Volley through
 * getHeaders.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaGetRequest;
import com.fenvitec.shantu.data.UserAttentionTopic;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取关注的用户和话题
 */
public class AttentionUserTopicRequest extends MoccaGetRequest<UserAttentionTopic> {

    /**
     * Shared state between setHeader and getHeaders; the same key set twice keeps the later value.
     */
    Map<String, String> headers = new HashMap<>();

    public AttentionUserTopicRequest(String url, Response.Listener<UserAttentionTopic> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<UserAttentionTopic> parseNetworkResponse(NetworkResponse response) {
        Response<UserAttentionTopic> result;
        try {
            String jsonString = new String(response.data).toString();
            // Cache metadata comes from the response headers, so how this reply is cached depends
            // on the headers the server sends.
            result = Response.success(JSON.parseObject(jsonString, UserAttentionTopic.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // Catches any exception, not only JSON errors, and wraps the raw response for the
            // error listener.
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
