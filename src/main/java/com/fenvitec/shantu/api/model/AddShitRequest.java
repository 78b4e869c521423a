/*
 * Turns the JSON reply of this request into a Shit object through fastjson. It hands that object,
 * with cache metadata, to the success listener, or hands a VolleyError to the error listener.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.Shit;

import java.util.HashMap;
import java.util.Map;

public class AddShitRequest extends MoccaPostRequest<Shit> {

    /**
     * Filled by setHeader; a second put with the same key overwrites the first.
     */
    Map<String, String> headers = new HashMap<>();

    public AddShitRequest(String url, Response.Listener<Shit> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<Shit> parseNetworkResponse(NetworkResponse response) {
        Response<Shit> result;
        try {
            // Decodes the whole body at once; the toString call simply returns the same String.
            String jsonString = new String(response.data).toString();
            result = Response.success(JSON.parseObject(jsonString, Shit.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // The raw NetworkResponse rides along in the error, so its status and body stay
            // visible to the error listener.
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
