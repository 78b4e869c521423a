/*
 * Parses the reply of this request into BookComments after logging the raw body. It then hands the
 * object and its cache metadata to the success listener, or a VolleyError to the error listener.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.BookComments;
import com.fenvitec.shantu.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class BookCommentsRequest extends MoccaPostRequest<BookComments> {

    /**
     * Request headers kept for the lifetime of this object; getHeaders returns the map without
     * copying it.
     */
    Map<String, String> headers = new HashMap<>();

    public BookCommentsRequest(String url, Response.Listener<BookComments> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<BookComments> parseNetworkResponse(NetworkResponse response) {
        Response<BookComments> result;
        try {
            String jsonString = new String(response.data).toString();
            // Logging comes before parsing, so the raw text is recorded even when fastjson then
            // fails.
            LogUtils.i("BookComments=" + jsonString);
            result = Response.success(JSON.parseObject(jsonString, BookComments.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // The error keeps the original NetworkResponse for the listener to inspect.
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
