/*
 * Parses the JSON reply to a POST into AlbumsData and hands it to Volley's listeners, sending
 * caller-supplied headers with the request. The whole body is also written to the Android log
 * under the tag MyAlbumsRequest before parsing, so it shows up even when parsing fails.
 */
package com.fenvitec.shantu.api.model;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.AlbumsData;

import java.util.HashMap;
import java.util.Map;

public class MyAlbumsRequest extends MoccaPostRequest<AlbumsData> {
    
    Map<String, String> headers = new HashMap<String, String>();
    
    public MyAlbumsRequest(String url, Response.Listener<AlbumsData> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
    
    @Override
    protected Response<AlbumsData> parseNetworkResponse(NetworkResponse response) {
        Response<AlbumsData> response1 = null;
        try {
            String json = new String(response.data).toString();
            Log.i("MyAlbumsRequest", "--------------"+json);
            AlbumsData parseObject = 
                    JSON.parseObject(json, AlbumsData.class);
            // The reply's cache headers are parsed into the cache entry that travels with the
            // result.
            response1 = Response.success(parseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the error listener gets a VolleyError wrapping the raw response.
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
