/*
 * Maps the JSON reply of this request onto a Books object and passes it, with cache metadata from
 * the response headers, to the success listener. Any failure becomes a VolleyError.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.Books;

import java.util.HashMap;
import java.util.Map;

public class BookRecentUpdateRequest extends MoccaPostRequest<Books> {

    /**
     * Filled by setHeader before the request runs. getHeaders returns the map itself, so callers
     * share one instance.
     */
    Map<String, String> headers = new HashMap<>();

    public BookRecentUpdateRequest(String url, Response.Listener<Books> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<Books> parseNetworkResponse(NetworkResponse response) {
        Response<Books> result;
        try {
            String jsonString = new String(response.data).toString();
            // Whatever fastjson returns is wrapped as a success without further checks.
            result = Response.success(JSON.parseObject(jsonString, Books.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Printing the trace is the only handling done here; the error listener receives the
            // failure with the raw response attached.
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
