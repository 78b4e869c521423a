/*
 * Fetches by POST and parses the JSON reply into a UserOfTopicInfo for Volley's listeners, while
 * sending headers the caller registers with setHeader. Headers go in first, then the request is
 * queued; the reply is parsed on Volley's worker thread and the outcome is delivered to one
 * listener.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.UserOfTopicInfo;

import java.util.HashMap;
import java.util.Map;

public class ObtainUserOfTopicRequest extends MoccaPostRequest<UserOfTopicInfo> {
    
    Map<String, String> headers = new HashMap<String, String>();
    
    public ObtainUserOfTopicRequest(String url, Response.Listener<UserOfTopicInfo> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
    
    @Override
    protected Response<UserOfTopicInfo> parseNetworkResponse(NetworkResponse response) {
        Response<UserOfTopicInfo> response1 = null;
        try {
            String json = new String(response.data).toString();
            // fastjson binds the JSON fields onto a new UserOfTopicInfo instance.
            UserOfTopicInfo parseObject = 
                    JSON.parseObject(json, UserOfTopicInfo.class);
            response1 = Response.success(parseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // The stack trace is printed, then the failure becomes a VolleyError, so no exception
            // is thrown out of parsing.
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
