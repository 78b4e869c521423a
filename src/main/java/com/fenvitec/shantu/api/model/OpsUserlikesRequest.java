/*
 * Turns the JSON reply to a POST into a UserLikeBean for Volley's success listener, with request
 * headers supplied through setHeader. The body is first passed to LogUtils.i as text, and any
 * exception while parsing sends a VolleyError to the error listener instead.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.template.UserLikeBean;
import com.fenvitec.shantu.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class OpsUserlikesRequest extends MoccaPostRequest<UserLikeBean> {
    
    /**
     * Setting the same header name again in this HashMap replaces its earlier value; headers
     * should be in place before Volley sends the request.
     */
    Map<String, String> headers = new HashMap<String, String>();
    
    public OpsUserlikesRequest(String url, Response.Listener<UserLikeBean> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
    
    @Override
    protected Response<UserLikeBean> parseNetworkResponse(NetworkResponse response) {
        Response<UserLikeBean> response1 = null;
        try {
            // Decoding uses the platform default charset.
            String json = new String(response.data).toString();
            LogUtils.i("OpsUserlikes="+json);
            UserLikeBean parseObject = 
                    JSON.parseObject(json, UserLikeBean.class);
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
