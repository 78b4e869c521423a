/*
 * Parses the reply of this request into a BaseEntity after logging the raw body. It then delivers
 * the entity together with cache data built from the response headers.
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
import com.fenvitec.shantu.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AddCommentRequest extends MoccaPostRequest<BaseEntity> {

    /**
     * One map per request, shared by setHeader and getHeaders. Because getHeaders returns this
     * same instance, later puts change what any later read would see.
     */
    Map<String, String> headers = new HashMap<>();

    public AddCommentRequest(String url, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<BaseEntity> parseNetworkResponse(NetworkResponse response) {
        Response<BaseEntity> result;
        try {
            String jsonString = new String(response.data).toString();
            LogUtils.i("AddComment=" + jsonString);
            result = Response.success(JSON.parseObject(jsonString, BaseEntity.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // Wrapping the NetworkResponse keeps its status code and body available to the error
            // listener when parsing fails.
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
