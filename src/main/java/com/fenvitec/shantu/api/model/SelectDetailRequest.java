/*
 * Turns the JSON reply to a POST into a UserDetail for Volley's success listener and sends
 * caller-set headers with the request. The body text is first passed to LogUtils.i with the prefix
 * UserDetail= and then parsed, and if parsing throws, the error listener receives a VolleyError
 * wrapping the raw response.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.UserDetail;
import com.fenvitec.shantu.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class SelectDetailRequest extends MoccaPostRequest<UserDetail> {
    
    /**
     * Filled by setHeader and read by Volley through getHeaders when the request is sent; a
     * repeated key overwrites the old value.
     */
    Map<String, String> headers = new HashMap<String, String>();
    
    public SelectDetailRequest(String url, Response.Listener<UserDetail> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
    
    @Override
    protected Response<UserDetail> parseNetworkResponse(NetworkResponse response) {
        Response<UserDetail> response1 = null;
        try {
            // Decoded with the platform default charset.
            String json = new String(response.data).toString();
            LogUtils.i("UserDetail="+json);
            UserDetail parseObject = 
                    JSON.parseObject(json, UserDetail.class);
            response1 = Response.success(parseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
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
