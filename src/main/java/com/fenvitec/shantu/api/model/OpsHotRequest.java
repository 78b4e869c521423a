/*
 * Parses the JSON reply to a POST into an OpsHotBean and delivers it through Volley, sending the
 * headers the caller sets with setHeader. The raw body text goes to LogUtils.i before parsing, so
 * it is passed on even when parsing then fails and the error listener is called instead.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.OpsHotBean;
import com.fenvitec.shantu.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class OpsHotRequest extends MoccaPostRequest<OpsHotBean> {
    
    /**
     * getHeaders returns this same map, so a key that is set twice keeps only its last value.
     */
    Map<String, String> headers = new HashMap<String, String>();
    
    public OpsHotRequest(String url, Response.Listener<OpsHotBean> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
    
    @Override
    protected Response<OpsHotBean> parseNetworkResponse(NetworkResponse response) {
        Response<OpsHotBean> response1 = null;
        try {
            String json = new String(response.data).toString();
            LogUtils.i("OpsHot="+json);
            OpsHotBean parseObject = 
                    JSON.parseObject(json, OpsHotBean.class);
            // On success the bean is paired with a cache entry parsed from the reply headers.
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
