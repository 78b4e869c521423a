/*
 * Sends a request and reads its JSON reply as a BaseEntity. parseNetworkResponse does the mapping,
 * and the header map filled through setHeader is what getHeaders gives Volley.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.BaseEntity;

import java.util.HashMap;
import java.util.Map;

public class AddBookToShelf extends MoccaPostRequest<BaseEntity> {

    Map<String, String> headers = new HashMap<>();

    public AddBookToShelf(String url, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<BaseEntity> parseNetworkResponse(NetworkResponse response) {
        Response<BaseEntity> result;
        try {
            // The bytes are decoded with the platform default charset, and calling toString on the
            // new String just returns that same object.
            String jsonString = new String(response.data).toString();
            result = Response.success(JSON.parseObject(jsonString, BaseEntity.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure in decoding or fastjson parsing ends here, so a malformed body reaches
            // the error listener instead of the success listener.
            e.printStackTrace();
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
