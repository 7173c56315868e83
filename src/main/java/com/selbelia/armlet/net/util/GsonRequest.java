/*
 * Volley request that POSTs to a URL rewritten by HttpInstance.rebase and turns the JSON reply
 * into mClazz with Gson. parseNetworkResponse decodes the body with the charset from the response
 * headers. It wraps an encoding or JSON syntax failure in ParseError, which Volley passes to the
 * error listener. A parsed object is returned with the response's cache headers and then reaches
 * the listener through deliverResponse.
 */
package com.selbelia.armlet.net.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley POST whose JSON reply Gson turns into clazz.
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson mGson = new Gson();
    private final Class<T> mClazz;
    private final Map<String, String> mHeaders;
    private final Response.Listener<T> mListener;

    public GsonRequest(String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, HttpInstance.rebase(url), errorListener);
        mClazz = clazz;
        mHeaders = headers;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Without headers of its own, the request uses Volley's default, an empty map.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset takes the charset from the Content-Type header and falls back to
            // Volley's default when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // A body of "null" or an empty body makes Gson return null, so the listener can
            // receive null.
            return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
