/*
 * Maps the JSON reply of this request onto a BookCategoryList and delivers it with cache metadata.
 * A body that fails to decode or parse is reported as a VolleyError holding the raw response.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.BookCategoryList;

import java.util.HashMap;
import java.util.Map;

public class BookCategoryRequest extends MoccaPostRequest<BookCategoryList> {

    /**
     * Written by setHeader and read by Volley through getHeaders. Because it is a HashMap, a
     * duplicate key replaces its earlier value.
     */
    Map<String, String> headers = new HashMap<>();

    public BookCategoryRequest(String url, Response.Listener<BookCategoryList> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<BookCategoryList> parseNetworkResponse(NetworkResponse response) {
        Response<BookCategoryList> result;
        try {
            String jsonString = new String(response.data).toString();
            // The list object comes straight from fastjson; nothing here checks its contents or
            // the status code.
            result = Response.success(JSON.parseObject(jsonString, BookCategoryList.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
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
