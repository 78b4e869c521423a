/*
 * Queries by POST and maps the JSON reply onto a Hand object for Volley's success listener,
 * sending any headers put in with setHeader. The body is passed as text to LogUtils.i with the
 * prefix feedlist= before parsing.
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
import com.fenvitec.shantu.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class QueryFeedRequest extends MoccaPostRequest<Hand> {
    
    /**
     * getHeaders returns this same map instance, so headers must be set before Volley sends the
     * request.
     */
    Map<String, String> headers = new HashMap<String, String>();
    
    public QueryFeedRequest(String url, Response.Listener<Hand> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
    
    @Override
    protected Response<Hand> parseNetworkResponse(NetworkResponse response) {
        Response<Hand> response1 = null;
        try {
            String json = new String(response.data).toString();
            LogUtils.i("feedlist="+json);
            Hand parseObject = JSON.parseObject(json, Hand.class);
            response1 = Response.success(parseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // On any parsing exception the error listener gets a VolleyError that keeps the raw
            // response.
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
