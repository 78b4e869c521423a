/*
 * Turns the reply of this request into an ActivityBean: Volley hands the raw bytes to
 * parseNetworkResponse, fastjson maps them, and either the result or a VolleyError goes to the
 * matching listener.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.ActivityBean;
import com.fenvitec.shantu.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityDetailRequest extends MoccaPostRequest<ActivityBean> {

    /**
     * Filled by setHeader and returned as is by getHeaders, so entries must be set before Volley
     * reads the headers. A repeated key keeps only its last value.
     */
    Map<String, String> headers = new HashMap<>();

    public ActivityDetailRequest(String url, Response.Listener<ActivityBean> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<ActivityBean> parseNetworkResponse(NetworkResponse response) {
        Response<ActivityBean> result;
        try {
            String jsonString = new String(response.data).toString();
            // Logs the whole raw body before parsing, so even a reply that then fails to parse
            // shows up in the log.
            LogUtils.i("ActivityDetail=" + jsonString);
            result = Response.success(JSON.parseObject(jsonString, ActivityBean.class), HttpHeaderParser.parseCacheHeaders(response));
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
