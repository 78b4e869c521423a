/*
 * Maps the JSON reply to a POST onto a PraiseList and lets Volley deliver it, sending the headers
 * stored by setHeader. parseNetworkResponse passes the body text to LogUtils.i with the prefix
 * PraiseListRequest=, parses it, and returns a success with cache data or an error that wraps the
 * raw response.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.PraiseList;
import com.fenvitec.shantu.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class PraiseListRequest extends MoccaPostRequest<PraiseList> {
    
    /**
     * getHeaders reads this map when Volley sends the request, so setHeader calls must come before
     * that to take effect.
     */
    Map<String, String> headers = new HashMap<String, String>();
    
    public PraiseListRequest(String url, Response.Listener<PraiseList> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        
    }
    
    @Override
    protected Response<PraiseList> parseNetworkResponse(NetworkResponse response) {
        Response<PraiseList> response1 = null;
        try {
            String json = new String(response.data).toString();
            LogUtils.i("PraiseListRequest="+json);
            PraiseList parseObject = 
                    JSON.parseObject(json, PraiseList.class);
            response1 = Response.success(parseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // Catching every Exception keeps parse failures from escaping the worker thread; they
            // reach the error listener instead.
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
