/*
 * Parses the JSON reply to a POST into CommentInfo and hands it to Volley's listeners, and headers
 * set with setHeader go out with the request. The body text is given to LogUtils.i before parsing,
 * and a reply that fastjson rejects becomes an error, not a result.
 */
package com.fenvitec.shantu.api.model;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MoccaPostRequest;
import com.fenvitec.shantu.data.CommentInfo;
import com.fenvitec.shantu.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class QueryCommentRequest extends MoccaPostRequest<CommentInfo> {
    
    /**
     * Volley takes the request headers from here through getHeaders; if the map is empty, this
     * request adds no headers of its own.
     */
    Map<String, String> headers = new HashMap<String, String>();
    
    public QueryCommentRequest(String url, Response.Listener<CommentInfo> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
    
    @Override
    protected Response<CommentInfo> parseNetworkResponse(NetworkResponse response) {
        Response<CommentInfo> response1 = null;
        try {
            String json = new String(response.data).toString();
            LogUtils.i("QueryComment="+json);
            CommentInfo parseObject = 
                    JSON.parseObject(json, CommentInfo.class);
            // The success listener receives the parsed CommentInfo along with a cache entry built
            // from the reply headers.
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
