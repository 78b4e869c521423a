/*
 * Reads the JSON reply of this request as a BookDetail: the body is logged, parsed by fastjson and
 * paired with cache data from its headers. Meanwhile setHeader feeds the map that getHeaders
 * returns.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.BookDetail;
import com.fenvitec.shantu.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class BookDetailRequest extends MoccaPostRequest<BookDetail> {

    /**
     * A plain HashMap, so repeated keys keep the last value. Entries added after Volley reads the
     * headers are not part of that read.
     */
    Map<String, String> headers = new HashMap<>();

    public BookDetailRequest(String url, Response.Listener<BookDetail> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<BookDetail> parseNetworkResponse(NetworkResponse response) {
        Response<BookDetail> result;
        try {
            String jsonString = new String(response.data).toString();
            LogUtils.i("BookDetail=" + jsonString);
            result = Response.success(JSON.parseObject(jsonString, BookDetail.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, whether from decoding, logging or parsing, ends up as this error
            // response.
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
