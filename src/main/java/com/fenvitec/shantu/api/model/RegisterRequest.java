/*
 * Parses the JSON reply to a POST into a RegisterInfo and hands it to Volley's listeners. It keeps
 * no header map and does not override getHeaders, so the request carries only whatever headers its
 * superclass provides.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.RegisterInfo;

public class RegisterRequest extends MoccaPostRequest<RegisterInfo> {
    
    public RegisterRequest(String url, Response.Listener<RegisterInfo> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
    
    @Override
    protected Response<RegisterInfo> parseNetworkResponse(NetworkResponse response) {
        Response<RegisterInfo> response1 = null;
        try {
            String json = new String(response.data).toString();
            RegisterInfo parseObject = 
                    JSON.parseObject(json, RegisterInfo.class);
            response1 = Response.success(parseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while decoding or parsing becomes a VolleyError that wraps the raw
            // response and goes to the error listener.
            response1 = Response.error(new VolleyError(response));
        }
        return response1;
    }
}
