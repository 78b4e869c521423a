/*
 * Turns the server's reply to a POST into a ReUserInfo object for Volley, and sends request
 * headers chosen by the caller. Volley calls parseNetworkResponse on its worker thread, and the
 * Response returned there decides whether the success or the error listener fires.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.ReUserInfo;
import com.fenvitec.shantu.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends MoccaPostRequest<ReUserInfo> {
    
    /**
     * Filled by setHeader and handed back as-is by getHeaders, which Volley reads when it sends
     * the request, so headers should be set before the request is queued.
     */
    Map<String, String> headers = new HashMap<String, String>();
    
    public LoginRequest(String url, Response.Listener<ReUserInfo> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
    
    @Override
    protected Response<ReUserInfo> parseNetworkResponse(NetworkResponse response) {
        Response<ReUserInfo> response1 = null;
        try {
            // The body bytes are decoded with the platform default charset.
            String json = new String(response.data).toString();
            LogUtils.i("userlogininfo="+json);
            ReUserInfo parseObject = 
                    JSON.parseObject(json, ReUserInfo.class);
            response1 = Response.success(parseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure, such as malformed JSON, reaches the error listener as a VolleyError
            // wrapping the raw NetworkResponse, not the success listener.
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
